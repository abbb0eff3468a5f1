/*
 * A click listener that captures the deal form, button, id holder, suppliers, dialog, summary view
 * and status check when it is constructed. On every click it hands all of them, together with the
 * clicked view, to DealMakeActivity.triggerSync. It keeps no logic of its own, so changes to click
 * behaviour belong in triggerSync.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.pl.getaway.component.Activity.user.deal.DealMakeActivity;
import com.pl.getaway.view.SimpleDialog;

public final class DealMakeClickListener implements View.OnClickListener {
	public final DealForm dealForm;
	public final AppCompatButton addDeal;
	/**
	 * Because this is an array, the long it holds can be changed by anything sharing the array,
	 * even though the field itself is final.
	 */
	public final long[] idHolder;
	public final Supplier generateId;
	public final Supplier getString;
	public final SimpleDialog close;
	public final Supplier addAwesomeDeal;
	public final TextView summary;
	public final Predicate2 checkStatus;

	public DealMakeClickListener(DealForm dealForm, AppCompatButton addDeal,
	                             long[] idHolder,
	                             Supplier generateId,
	                             Supplier getString,
	                             SimpleDialog close,
	                             Supplier addAwesomeDeal,
	                             TextView summary,
	                             Predicate2 checkStatus) {
		this.dealForm = dealForm;
		this.addDeal = addDeal;
		this.idHolder = idHolder;
		this.generateId = generateId;
		this.getString = getString;
		this.close = close;
		this.addAwesomeDeal = addAwesomeDeal;
		this.summary = summary;
		this.checkStatus = checkStatus;
	}

	@Override
	public final void onClick(View v) {
		// The argument order must match triggerSync's parameter list. The clicked view is passed
		// last.
		DealMakeActivity.triggerSync(dealForm, addDeal, idHolder, generateId, getString, close,
				addAwesomeDeal, summary,
				checkStatus, v);
	}
}
