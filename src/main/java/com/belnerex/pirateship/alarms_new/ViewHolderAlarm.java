/*
 * Shows one travel alarm as a card in a RecyclerView. The constructor binds the card's views
 * through ButterKnife. bindView then fills title, budget, origin airports, destinations and months
 * from an ItemTravelAlarm. For each section it shows both the label and the value only when the
 * alarm has data for it, and hides both otherwise.
 */
package com.belnerex.pirateship.alarms_new;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ViewHolderAlarm extends RecyclerView.ViewHolder {

    @Bind(R.id.cardView)
    public CardView cardView;
    @Bind(R.id.buttonDismiss)
    public ImageButton buttonDelete;

    @Bind(R.id.textTitleInfo)
    protected TextView textTitle;
    @Bind(R.id.textFromValue)
    protected TextView textFromValue;
    @Bind(R.id.textToValue)
    protected TextView textToValue;
    @Bind(R.id.textWhenValue)
    protected TextView textWhenValue;
    @Bind(R.id.textBudgetValue)
    protected TextView textBudgetValue;

    @Bind(R.id.textFrom)
    protected TextView textFrom;
    @Bind(R.id.textTo)
    protected TextView textTo;
    @Bind(R.id.textWhen)
    protected TextView textWhen;
    @Bind(R.id.textBudget)
    protected TextView textBudget;

    /**
     * ButterKnife.bind must run before bindView, because it assigns all the view fields bindView
     * uses.
     */
    public ViewHolderAlarm(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Every section sets its visibility in both branches, because recycled holders still carry the
     * visibility from the alarm they showed before. The title is set unconditionally.
     */
    public void bindView(ItemTravelAlarm item) {
        textTitle.setText(item.getName());
        // Only a positive budget is shown. For example, 500 with currency "EUR" displays "500
        // EUR", while null or 0 hides the budget label and value.
        if(item.getVacationPreferenceBudget() != null && item.getVacationPreferenceBudget() > 0) {
            textBudgetValue.setText(item.getVacationPreferenceBudget() + " " + item.getVacationPreferenceBudgetCurrency());
            textBudgetValue.setVisibility(View.VISIBLE);
            textBudget.setVisibility(View.VISIBLE);
        } else {
            textBudgetValue.setVisibility(View.GONE);
            textBudget.setVisibility(View.GONE);
        }
        // Shows origin airports only when the list has at least one entry; the text comes from
        // getAirports joined with "; ".
        if(item.getAirportList() != null && item.getAirportList().size() > 0) {
            textFromValue.setText(item.getAirports());
            textFromValue.setVisibility(View.VISIBLE);
            textFrom.setVisibility(View.VISIBLE);
        } else {
            textFromValue.setVisibility(View.GONE);
            textFrom.setVisibility(View.GONE);
        }
        // Tests the joined destination text rather than the list size, so a list whose names join
        // to an empty string also hides the section.
        if(item.getDestinationList() != null && item.getDestinations().length() > 0) {
            textToValue.setText(item.getDestinations());
            textToValue.setVisibility(View.VISIBLE);
            textTo.setVisibility(View.VISIBLE);
        } else {
            textToValue.setVisibility(View.GONE);
            textTo.setVisibility(View.GONE);
        }
        // Month names need a Context for lookup, and the value view's own Context is used here.
        if(item.getMonthList() != null && item.getMonthList().size() > 0) {
            textWhenValue.setText(item.getTimeFrame(textWhenValue.getContext()));
            textWhenValue.setVisibility(View.VISIBLE);
            textWhen.setVisibility(View.VISIBLE);
        } else {
            textWhenValue.setVisibility(View.GONE);
            textWhen.setVisibility(View.GONE);
        }
    }

}
