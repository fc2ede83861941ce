/*
 * Shows one service type's usage rows in a plain vertical RecyclerView built in code, with no
 * layout file. newInstance stores the type in the fragment arguments, which Android restores when
 * it recreates the fragment. onCreateView reads the type back every time the view is built.
 */
package usage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.UsageAdapter;

import com.branovo.mybsnl.modules.BaseFragment;

/**
 * One page of the usage screen: the usage rows of one service type (11 postpaid, 12 landline,
 * 13 broadband), given as the argument "tabtype".
 */
public class UsageListFragment extends BaseFragment {
    public UsageAdapter adapter;

    public static BaseFragment newInstance(int type) {
        UsageListFragment fragment = new UsageListFragment();
        Bundle args = new Bundle();
        args.putInt("tabtype", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If there are no arguments, the type falls back to 11, the postpaid type.
        int type = getArguments() != null ? getArguments().getInt("tabtype") : 11;
        // The adapter starts with null data. Each rebuilt view creates a new adapter and stores it
        // in the public adapter field.
        adapter = new UsageAdapter(null, type);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }
}
