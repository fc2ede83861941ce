package com.branovo.mybsnl.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.callbacks.FragmentCallback;
import app.core.StringResolver;
import app.callbacks.ResponseListener;
import app.util.KeyboardVisibilityListener;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.LoginActivity;
import com.branovo.mybsnl.activities.MyBSNL;

import java.util.HashMap;

/**
 A base fragment that provides common functionality for all fragments in the app.
 This base class implements common interfaces and functionality used across different fragments.
 */
public class BaseFragment extends Fragment implements ResponseListener {
    /**
     The main activity instance for non-login screens.
     */
    public MyBSNL activity;

    /**
     The login activity instance for login-related screens.
     */
    public LoginActivity loginActivity;

    /**
     The toolbar host interface for toolbar operations.
     */
    public ToolbarHost toolbarHost;

    /**
     The session listener interface for session management.
     */
    public SessionListener sessionListener;

    /**
     Keyboard visibility listeners registered by this fragment, kept across resumes.
     */
    private final HashMap<FragmentCallback, KeyboardVisibilityListener> listeners = new HashMap<>();

    /**
     The key of this fragment's keyboard visibility listener, the same on every resume.
     */
    private final FragmentCallback visibility = new FragmentCallback(this, 16);

    /**
     Registers a keyboard visibility listener and hides the soft keyboard.
     */
    @Override
    public void onResume() {
        // Builds a keyboard visibility listener for the main activity, then hides the soft
        // keyboard from whatever view currently has focus.
        super.onResume();
        MyBSNL mainActivity = this.activity;
        try {
            if (listeners.containsKey(visibility)) {
                KeyboardVisibilityListener listener = listeners.get(visibility);
                try {
                    listener.host = null;
                    listener.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                } catch (Exception ignored) {
                }
                listeners.remove(visibility);
            }
        } catch (Exception ignored) {
        }
        KeyboardVisibilityListener listener = new KeyboardVisibilityListener(mainActivity, visibility);
        listeners.put(visibility, listener);

        // The main activity is preferred, then the login activity. With neither attached, no view
        // is found and the keyboard is left as it is.
        View view;
        if (this.activity != null) {
            view = this.activity.getCurrentFocus();
        } else if (loginActivity != null) {
            view = loginActivity.getCurrentFocus();
        } else {
            view = null;
        }
        if (view != null) {
            InputMethodManager imm = null;
            if (this.activity != null) {
                imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            } else if (loginActivity != null) {
                imm = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (imm != null) {
                // Flag 0 hides the keyboard with no extra hide conditions.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        loadData();
    }

    /**
     Called at the end of every resume; subclasses load or track their screen here.
     */
    public void loadData() {
    }

    /**
     Passes every change of the hidden state on to onVisibilityChanged.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(hidden);
    }

    /**
     Called when the fragment is shown or hidden; subclasses set their toolbar again here.

     @param hidden true when the fragment is now hidden
     */
    public void onVisibilityChanged(boolean hidden) {
    }

    /**
     Handles intent from activity.

     @param intent the intent
     */
    public void handleIntent(Intent intent) {

    }

    /**
     Called when the fragment is attached to the host activity.
     Initializes activity references and interface implementations based on the host context.

     @param context The activity context to which the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Exactly one pair of fields is filled. A MyBSNL host must also implement ToolbarHost. Any
        // other host must be a LoginActivity that implements SessionListener, or these casts throw
        // ClassCastException during attach.
        if (context instanceof MyBSNL) {
            activity = (MyBSNL) context;
            toolbarHost = (ToolbarHost) context;
        } else {
            loginActivity = (LoginActivity) context;
            sessionListener = (SessionListener) context;
        }
    }

    /**
     Inflates the layout for this fragment.

     @param inflater           The LayoutInflater to inflate the view.
     @param container          The parent view that the fragment's UI should be attached to.
     @param savedInstanceState The saved instance state containing the fragment's previous state.
     @return The View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     Interface definition for a callback to be invoked when session state changes.
     */
    public interface SessionListener {
        void onLoginStateChanged(boolean loggedIn);
    }

    /**
     Handles error callbacks from API requests.
     Shows the error message on the main activity; request type -1000 also logs the user out.

     @param requestType The type of request that failed.
     @param response    The error message of the failed request.
     @param statusCode  The status code of the failed request.
     */
    @Override
    public void onError(int requestType, String response, int statusCode) {
        // Errors are shown only when the host is MyBSNL. Under the login activity this method does
        // nothing.
        if (this.activity != null) {
            try {
                // Request type -1000 shows a fixed message instead of the server text, logs out,
                // and skips the rest of this method.
                if (requestType == -1000) {
                    this.activity.showTopSnackbar(StringResolver.getInstance().getString(
                            this.activity, "yshe", R.string.yshe));
                    this.activity.logout();
                    return;
                }
                // A null message becomes an empty snackbar rather than an exception.
                if (response == null) {
                    response = "";
                }
                this.activity.showTopSnackbar(response);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     Handles success callbacks from API requests.
     This method is intentionally left empty as specific fragments should implement their own success handling.

     @param requestType The type of request that succeeded.
     @param response    The successful response data.
     */
    @Override
    public void onResponse(int requestType, Object response) {
    }

    /**
     Interface definition for a callback to update UI elements in the toolbar.
     */
    public interface ToolbarHost {

        /**
         Updates toolbar appearance and its icons.

         @param bgId        The resource ID for toolbar background
         @param navIconId   The resource ID for navigation icon
         @param title       The text to display in the toolbar
         @param leftIconId  The resource ID for left icon, or -1
         @param rightIconId The resource ID for right icon, or -1
         @param showCounter Further icon setting, -1 where unused
         @param isRTL       First toolbar flag
         @param showFilter  Second toolbar flag
         */
        void showToolbar(int bgId, int navIconId, String title, int leftIconId, int rightIconId, int showCounter, boolean isRTL, boolean showFilter);
    }
}
