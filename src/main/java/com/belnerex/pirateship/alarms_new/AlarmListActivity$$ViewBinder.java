/*
 * Connects AlarmListActivity's three view fields to views found by id in the source, and clears
 * them again on unbind. Each lookup uses findRequiredView, so bind expects all three ids to be
 * present; the quoted field names serve as labels in its error messages.
 */
package com.belnerex.pirateship.alarms_new;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class AlarmListActivity$$ViewBinder<T extends AlarmListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.recyclerAlarmList, "field 'mRecyclerAlarmList'");
        target.mRecyclerAlarmList = finder.castView(view, R.id.recyclerAlarmList, "field 'mRecyclerAlarmList'");

        view = finder.findRequiredView(source, R.id.layoutEmptyScreen, "field 'layoutEmptyView'");
        target.layoutEmptyView = finder.castView(view, R.id.layoutEmptyScreen, "field 'layoutEmptyView'");

        view = finder.findRequiredView(source, R.id.viewLoading, "field 'viewLoading'");
        target.viewLoading = finder.castView(view, R.id.viewLoading, "field 'viewLoading'");
    }

    @Override
    public void unbind(T target) {
        // Nulls the references so the target no longer holds these views after unbind.
        target.mRecyclerAlarmList = null;
        target.layoutEmptyView = null;
        target.viewLoading = null;
    }
}
