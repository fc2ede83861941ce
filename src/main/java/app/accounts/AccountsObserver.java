/*
 * Reacts to one of three LiveData payloads for the ManageAccounts screen, chosen by the kind given
 * at construction: 0 takes a JSONArray of lines, 1 a Boolean and any other kind a StatusEvent. A
 * non-empty line list is stored on the screen and given to its adapter, and then one quiet
 * dashboard fetch runs per line. An empty list or a status event shows the no-accounts message and
 * image and clears the adapter.
 */
package app.accounts;

import androidx.lifecycle.Observer;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.subaccounts.ManageAccounts;

import org.json.JSONArray;

import app.core.DashboardApi;
import app.core.StringResolver;

import app.events.StatusEvent;

public final class AccountsObserver implements Observer {

    public final int kind;
    public final ManageAccounts screen;

    public AccountsObserver(ManageAccounts screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void onChanged(Object o) {
        // The kind must match the payload type, because each cast below sits outside any try and a
        // mismatch throws.
        switch (kind) {
            case 0:
                JSONArray lines = (JSONArray) o;

                try {
                    if (lines != null && lines.length() != 0) {
                        screen.accountsArray = lines;
                        screen.accountsAdapter.setAccounts(lines);
                        // Each line's index i goes with its msisdn to fetchDashboardQuietly, and a
                        // missing msisdn is sent as an empty string. An exception on one entry
                        // ends the loop, so later lines get no fetch.
                        for (int i = 0; i < screen.accountsArray.length(); i++) {
                            String msisdn = screen.accountsArray.getJSONObject(i).optString("msisdn");
                            DashboardApi.fetchDashboardQuietly(screen.activity, screen, i, msisdn, false);
                        }
                    } else {
                        screen.accountsList.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(screen.activity, "nacr", R.string.nacr)});
                        screen.accountsList.setNoRecordImage(R.drawable.ic_no_accounts);
                        screen.accountsAdapter.setAccounts(new JSONArray());
                    }
                } catch (Exception ignored) {
                }

                break;

            case 1:
                Boolean loadLatestList = (Boolean) o;
                // Only a true payload reloads the account info and then resets the loading flag;
                // false does nothing.
                if (loadLatestList) {
                    screen.manageViewModel.fetchAccountInfo(screen.activity, false, true);
                    screen.manageViewModel.setLoading(false);
                }
                break;

            default:
                StatusEvent statusEvent = (StatusEvent) o;
                if (statusEvent != null) {
                    // An empty message falls back to the nacr string resource, so the no-record
                    // text is never blank.
                    screen.accountsList.setNoRecordMessages(new String[]{
                            statusEvent.message.isEmpty() ? StringResolver.getInstance().getString(screen.activity, "nacr", R.string.nacr) : statusEvent.message
                    });
                    screen.accountsList.setNoRecordImage(R.drawable.ic_no_accounts);
                    screen.accountsAdapter.setAccounts(new JSONArray());
                }
                break;
        }
    }
}
