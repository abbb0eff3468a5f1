/*
 * Click listener for the app-list search. At construction it captures a fixed set of references:
 * the owning helper, the search input and search view, the list and its adapter, the header,
 * footer and empty-text views, the toolbar and the host activity. Every click passes all of them,
 * along with the clicked view, to the helper's enterSearchMode. The listener keeps no other state,
 * so each click forwards the same references.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.fastsetting.FastSettingAppListAdapter;

public final class FastSettingSearchClickListener implements View.OnClickListener {
  /**
   * Receives every click; the other fields are passed to it unchanged.
   */
  public final AppSelectHelper owner;
  public final SearchView.SearchAutoComplete searchInput;
  public final FastSettingAppListAdapter appListAdapter;
  public final View headerView;
  public final RecyclerView appList;
  public final com.pl.getaway.component.Activity.BaseActivity hostActivity;
  public final SearchView searchView;
  public final View footerView;
  public final TextView emptyText;
  public final View toolbarView;

  /**
   * Only stores the references. Nothing is read or changed until a click arrives.
   */
  public FastSettingSearchClickListener(
          AppSelectHelper owner,
          SearchView.SearchAutoComplete searchInput,
          FastSettingAppListAdapter appListAdapter,
          View headerView,
          RecyclerView appList,
          com.pl.getaway.component.Activity.BaseActivity hostActivity,
          SearchView searchView,
          View footerView,
          TextView emptyText,
          View toolbarView) {
    this.owner = owner;
    this.searchInput = searchInput;
    this.appListAdapter = appListAdapter;
    this.headerView = headerView;
    this.appList = appList;
    this.hostActivity = hostActivity;
    this.searchView = searchView;
    this.footerView = footerView;
    this.emptyText = emptyText;
    this.toolbarView = toolbarView;
  }

  @Override
  public final void onClick(View v) {
    // The clicked view goes last, after all the captured references, in the order
    // enterSearchMode expects.
    owner.enterSearchMode(searchInput, appListAdapter, headerView, appList, hostActivity, searchView, footerView, emptyText, toolbarView, v);
  }
}
