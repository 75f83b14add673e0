/*
 * Shows a dialog at the bottom of the screen that requests a list of video categories when its
 * view is built, lists their names vertically, and reports the tapped entry's id and name to a
 * registered listener. onCreateView sets up the list and sends the request with this dialog as the
 * response callback. onHttpResponse parses the JSON array into subTitleBars, which the inner
 * adapter reads directly for its row count and row contents. onStart sizes and places the window,
 * and a row tap calls the listener given to setListener.
 */
package com.priritor.special.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSubTitleBar;
import com.veldania.priritor.net.HttpResponse;

import app.request.VideoCategoriesRequest;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;

public final class DougouSubTitleDialog extends DialogFragment implements HttpResponseListener {

    private View rootView;

    private Window window;

    private RecyclerView recyclerView;

    private SubTitleAdapter adapter;

    /**
     * The response handler refills this list and the adapter reads it for count and rows. It
     * starts empty, so the list shows nothing until a response arrives.
     */
    private ArrayList<DougouSubTitleBar> subTitleBars = new ArrayList<DougouSubTitleBar>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog installs its content, which happens after onCreateView
        // returns, so that the dialog has no title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_fragment_bottom, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcy_v_type_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SubTitleAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DougouSubTitleDialog.this.dismiss();
            }
        });
        // The request is sent on every view creation, so a recreated view fetches the categories
        // again. This dialog is passed as the callback that receives the response.
        VideoCategoriesRequest request = new VideoCategoriesRequest(100001, this);
        request.addOrgAlias("com.shangmai");
        RequestManager.getInstance().addRequest(request);
        return rootView;
    }

    DougouSubTitleDialog.SubTitleClickListener listener;

    public final void setListener( DougouSubTitleDialog.SubTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A transparent window background lets the inflated layout's own background show. The
        // width is set to the full screen width in pixels with gravity BOTTOM, so the dialog spans
        // the screen and sits at its bottom edge.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);

    }

    @Override
    public final void onHttpResponse(HttpRequest httpRequest) {
        HttpResponse response = (HttpResponse) httpRequest.getResponse();
        // A TypeToken keeps the element type, so Gson builds DougouSubTitleBar objects rather than
        // untyped maps.
        List<DougouSubTitleBar> beans = new Gson().fromJson(response.getJsonArray(), new TypeToken<List<DougouSubTitleBar>>() {
        }.getType());
        subTitleBars.clear();
        // Only the first entry whose id is "0" is removed: ids ["0","5","0"] become ["5","0"]. The
        // break also stops the loop before the shifted indices matter.
        if(beans != null && beans.size()> 0){
            for(int i=0; i<beans.size();i++){
                if("0".equals(beans.get(i).getId())){
                    beans.remove(i);
                    break;
                }
            }
        }
        // A null parse result leaves subTitleBars empty because it was cleared above. The adapter
        // is notified in either case.
        if (beans != null) {
            subTitleBars.addAll(beans);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onHttpError(HttpRequest httpRequest) {

    }

    @Override
    public final void onHttpStart(HttpRequest httpRequest) {

    }

    public interface SubTitleClickListener {
        void onItemSelected(String id, String name);
    }


    final class SubTitleAdapter extends RecyclerView.Adapter {

        private Context context;

        public SubTitleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only SubTitleViewHolder instances.
            final SubTitleViewHolder subTitleViewHolder = (SubTitleViewHolder) holder;
            final DougouSubTitleBar bean = subTitleBars.get(position);
            subTitleViewHolder.nameText.setText(bean.getName());
            subTitleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The dialog is dismissed before the selection is reported. Because bean is
                    // captured as final, each row reports its own id and name.
                    DougouSubTitleDialog.this.dismiss();
                   listener.onItemSelected(bean.getId(), bean.getName());
                }
            });

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The row is inflated against parent without attaching it, so it keeps its layout
            // params and the RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_v_type, parent, false);

            return new SubTitleViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return subTitleBars.size();
        }

        final class SubTitleViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;

            public SubTitleViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
