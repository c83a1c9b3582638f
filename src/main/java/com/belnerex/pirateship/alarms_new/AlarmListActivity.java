/*
 * Lists the user's travel alarms and lets them open, add or delete one. On each resume the
 * activity requests the alarms from the REST service, with itself as the callback; success shows
 * either the list or the empty screen, and failure shows the empty screen. Tapping a card or the
 * floating button opens AlarmEditActivity, with the alarm attached as an extra only when a card
 * was tapped. Deleting asks for confirmation and then calls the service; on success the item
 * leaves the adapter, and the empty screen appears once no alarms remain.
 */
package com.belnerex.pirateship.alarms_new;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.BaseActionBarActivity;
import com.belnerex.pirateship.alarms_new.alarm_edit.AlarmEditActivity;
import com.belnerex.pirateship.alarms_new.alarm_edit.AlarmEditFragment;
import com.belnerex.pirateship.alarms_new.model.Preferences;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlarmListActivity extends BaseActionBarActivity implements Callback<Preferences>, AdapterAlarmList.IAlarmListener {

    @Bind(R.id.recyclerAlarmList)
    protected RecyclerView mRecyclerAlarmList;

    @Bind(R.id.layoutEmptyScreen)
    protected ViewGroup layoutEmptyView;

    @Bind(R.id.viewLoading)
    protected ViewGroup viewLoading;

    private AdapterAlarmList mAdapterAlarmList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.travel_alarm__page_title);
        setContentView(R.layout.activity_alarm_list);
        // Binding must follow setContentView so the annotated views already exist in the layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);

        mAdapterAlarmList = new AdapterAlarmList(this);
        mRecyclerAlarmList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAlarmList.setAdapter(mAdapterAlarmList);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null alarm opens the editor without the KEY_ALARM extra.
                openAlarmDetails(null);
            }
        });

    }

    private void openAlarmDetails(@Nullable ItemTravelAlarm itemTravelAlarm) {
        Intent newAlertIntent = new Intent(this, AlarmEditActivity.class);
        if (itemTravelAlarm != null) newAlertIntent.putExtra(AlarmEditFragment.KEY_ALARM, itemTravelAlarm);
        startActivity(newAlertIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched in onResume rather than in onCreate, so coming back from the editor reloads the
        // list.
        ApplicationController.getRestService().getTravelAlarms(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public void success(Preferences preferences, Response response) {
        ArrayList<ItemTravelAlarm> itemTravelAlarms;
        // A null response or a null alarm list is treated as an empty list, which leads to the
        // empty screen.
        if (preferences != null && preferences.getTravelAlarms() != null) {
            itemTravelAlarms = preferences.getTravelAlarms();
        } else {
            itemTravelAlarms = new ArrayList<>();
        }
        showList(itemTravelAlarms);
    }

    private void showList(ArrayList<ItemTravelAlarm> itemTravelAlarms) {
        // For a non-empty list the loading and empty views are hidden and the adapter gets the
        // list; a null list matches neither branch, though success never passes null.
        if (itemTravelAlarms != null && itemTravelAlarms.size() > 0) {
            viewLoading.setVisibility(View.GONE);
            mRecyclerAlarmList.setVisibility(View.VISIBLE);
            layoutEmptyView.setVisibility(View.GONE);
            mAdapterAlarmList.setList(itemTravelAlarms);
        } else if (itemTravelAlarms != null && itemTravelAlarms.size() == 0) {
            viewLoading.setVisibility(View.GONE);
            mRecyclerAlarmList.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // A load error shows the same empty screen as zero alarms, with no error message.
        viewLoading.setVisibility(View.GONE);
        mRecyclerAlarmList.setVisibility(View.GONE);
        layoutEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAlarmSelected(ItemTravelAlarm itemTravelAlarm) {
        openAlarmDetails(itemTravelAlarm);
    }

    @Override
    public void onAlarmDeleteSelected(final ItemTravelAlarm itemTravelAlarm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.travel_alarm__dialog_delete_title);
        builder.setMessage(R.string.travel_alarm__dialog_delete_description);
        builder.setPositiveButton(R.string.travel_alarm__dialog_delete_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteAlarm(itemTravelAlarm);
            }
        });
        // With a null listener, the negative button only closes the dialog.
        builder.setNegativeButton(R.string.travel_alarm__dialog_delete_no, null);
        builder.show();
    }

    private void deleteAlarm(final ItemTravelAlarm itemTravelAlarm) {
        ApplicationController.getRestService().deleteTravelAlarms(itemTravelAlarm.getVacationPreferenceId(), "DELETE", new Callback<Preferences>() {
            @Override
            public void success(Preferences preferences, Response response) {
                Toast.makeText(AlarmListActivity.this, R.string.travel_alarm__delete_success, Toast.LENGTH_SHORT).show();
                // The item is removed locally only after the server confirms, so a failed delete
                // leaves the list as it was.
                mAdapterAlarmList.removeItem(itemTravelAlarm);
                // Removing the last alarm switches to the empty screen, just as loading zero
                // alarms does.
                if (mAdapterAlarmList.getItemCount() == 0) {
                    viewLoading.setVisibility(View.GONE);
                    mRecyclerAlarmList.setVisibility(View.GONE);
                    layoutEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(AlarmListActivity.this, R.string.travel_alarm__error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar's Up/Home button, goes back
        onBackPressed();
        return true;
    }

}
