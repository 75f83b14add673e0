/*
 * Lists the user's organisations and lets the user pick one, or, in multi-check mode, several.
 * onCreate reads the intent extras and sends a request (id 100005) for the list. The answer is
 * appended to socialList, which SocialAdapter also holds, and one item is preselected. The submit
 * button works in one of two ways. In publish mode it sends the aliases of all selected items with
 * a request (id 100009), and finishes on success. In any other mode it returns selectedSocial as
 * the activity result.
 */
package com.priritor.special.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.models.SocialInfo;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.ToastUtil;

import http.HttpRequest;
import http.RequestManager;

import imageloader.BitmapTarget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.request.ChoSVideoRequest;
import app.request.UserOrgsRequest;

/**
 * 选择社交窗口
 *
 */
public class DougouScialSelectActivity extends BaseAppCompatActivity {

	private RecyclerView recyclerView;

	SocialAdapter adapter;

	/**
	 * The adapter is constructed with this same list, so rows reflect every change made to it here
	 * once notifyDataSetChanged is called.
	 */
	private ArrayList<SocialInfo> socialList = new ArrayList<SocialInfo>();

	/**
	 * The single-choice selection. It is set by preselection, by selectFirstSocial and by row
	 * clicks in single mode, and selectSocial returns it.
	 */
	SocialInfo selectedSocial;

	private Button submitButton;

	/**
	 * Read from the "isMoreCheck" extra; when true, rows use the multi-select icons and each click
	 * toggles only that row.
	 */
	boolean isMoreCheck = false;

	private boolean found;

	private String preselectedSocialId;

	/**
	 * When the "type" extra equals this value, submit sends the selection to the server instead of
	 * returning it to the caller.
	 */
	public static final int TYPE_PUBLISH = 1;

	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dougou_social_select);
		// A missing "type" extra gives 0, which is treated as plain pick mode.
		type = getIntent().getIntExtra("type", 0);
		setWindowImmersiveState();

		// The status bar placeholder is always shown here, with a white background, and its height
		// is set to the status bar height.
		int mStatusBarHeight = StatusBarHelper.getStatusBarHeight((Context) this);
		View v = findViewById(R.id.state_bar);
		v.setVisibility(View.VISIBLE);
		v.setBackgroundResource(R.color.white);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		layoutParams.height = mStatusBarHeight;
		v.setLayoutParams(layoutParams);

		TextView titleView = (TextView) findViewById(R.id.activity_bar_title);
		if (type == TYPE_PUBLISH) {
			titleView.setText("");
		} else {
			titleView.setText("");
		}

		recyclerView = (RecyclerView) findViewById(R.id.rcy_social_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new SocialAdapter(this, socialList);
		recyclerView.setAdapter(adapter);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TYPE_PUBLISH) {
					ArrayList<String> orgAlias = new ArrayList<>();
					// Collects the alias of every selected row. For rows A (selected), B and C
					// (selected), the list is A's alias then C's, sent as a JSON array; if no row
					// is selected, a toast is shown and no request is sent.
					for (SocialInfo socialInfo : adapter.socialInfos) {
						if (socialInfo.isSelect()) {
							orgAlias.add(socialInfo.getOrg_alias());
						}
					}
					if (orgAlias.size() == 0) {
						Toast.makeText(context,"", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					Gson gson = new Gson();
					String socialListData = gson.toJson(orgAlias);
					ChoSVideoRequest request = new ChoSVideoRequest(
							100009,
							DougouScialSelectActivity.this);
					// source and relationId are read from the intent later in onCreate, before any
					// click can reach this listener.
					request.addRelationParams(socialListData, source, relationId);
					RequestManager.getInstance().addRequest(request);
				} else {
					selectSocial();
				}
			}
		});

		// The loading view stays up until either response handler hides it.
		loadingView = new LoadingView(this, findViewById(R.id.ll_data_loading));
		loadingView.showLoading();
		source = getIntent().getStringExtra("source");
		relationId = getIntent().getStringExtra("relation_id");
		preselectedSocialId = getIntent().getStringExtra("select_social_id");
		// Defaults to single-choice mode when the extra is missing.
		isMoreCheck = getIntent().getBooleanExtra("isMoreCheck", false);

		// Its id 100005 is what onHttpResponse matches to handle the list.
		UserOrgsRequest request = new UserOrgsRequest(100005,this);
		request.addUserId();
		RequestManager.getInstance().addRequest(request);

		initTitleBar(R.id.rl_login_titlebar);
		initTitleText(R.id.activity_bar_title);
	}

	/**
	 * Does nothing on an empty list; otherwise it marks the first item selected and makes it
	 * selectedSocial.
	 */
	private void selectFirstSocial() {
		if (socialList.isEmpty()) {
			return;
		}
		SocialInfo firstSocialInfo = socialList.get(0);
		if (firstSocialInfo != null) {
			firstSocialInfo.setSelect(true);
			selectedSocial = firstSocialInfo;
		}
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
		loadingView.hideLoading();
		// Both requests share this listener, so the handling is chosen by request id.
		switch (request.getRequestId()) {
			case 100005 :
				HttpResponse response = (HttpResponse) request.getResponse();
				Type type = new TypeToken<List<SocialInfo>>() {
				}.getType();
				ArrayList<SocialInfo> beans = new Gson().fromJson(response.getJsonArray(), type);
				// The parsed items are appended to the list that the adapter already holds.
				socialList.addAll(beans);
				found = false;
				// If a preselected id came in the intent, the first item whose org id equals it is
				// selected. If no item matches, or no id was given, the first item is selected
				// instead.
				if (!TextUtils.isEmpty(preselectedSocialId)) {
					for (SocialInfo item : socialList) {
						if (item.getOrg_id().equals(preselectedSocialId)) {
							item.setSelect(true);
							selectedSocial = item;
							found = true;
							break;
						}
					}
					if (!found) {
						selectFirstSocial();
					}
				} else {
					selectFirstSocial();
				}
				// Notified after the selection flags are set, so the rows draw the right icons.
				adapter.notifyDataSetChanged();
				break;
			case 100009 :
				ToastUtil.show(context, "");
				finish();
				break;
			default:
			break;
		}
	}

	@Override
	public void onHttpError(HttpRequest request) {
		super.onHttpError(request);
		loadingView.hideLoading();
		// Only a failed publish request shows a toast; a failed list load just hides the loading
		// view.
		switch (request.getRequestId()) {
		case 100009:
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Returns the chosen item under "select_social_item" with RESULT_OK; with no selection it
	 * shows a toast and stays open.
	 */
	public void selectSocial() {
		if (selectedSocial != null) {
			Intent intent = new Intent();
			intent.putExtra("select_social_item", selectedSocial);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
	}

	String source;
	String relationId;

	final class SocialAdapter extends RecyclerView.Adapter {
		Context context;
		ArrayList<SocialInfo> socialInfos;

		public SocialAdapter(Context mcontext, ArrayList<SocialInfo> list) {
			socialInfos = list;
			context = mcontext;
			// Field initializers run before the constructor body, so selectedSocials already
			// exists when it is cleared.
			selectedSocials.clear();
		}

		private ArrayList<SocialInfo> selectedSocials = new ArrayList<>();

		public int getItemCount() {
			return socialInfos.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
			View itemView = View.inflate(context, R.layout.item_dougou_select_social, null);
			return new SocialViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			final SocialViewHolder socialViewHolder = (SocialViewHolder) holder;
			final SocialInfo info = socialInfos.get(position);
			// Loads the logo as a center-cropped bitmap with a gray placeholder, then shows it as
			// a drawable with a corner radius of 10.
			Glide.with(context).asBitmap().load(info.getLogo_url())
			.apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_gray))
			.into(new BitmapTarget(socialViewHolder.logoView) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					circularBitmapDrawable.setCornerRadius(10);
					socialViewHolder.logoView.setImageDrawable(circularBitmapDrawable);

				}
			});

			// The icon depends on both the mode and the item's flag, for four cases in all.
			if (isMoreCheck) {
				if (info.isSelect()) {
					socialViewHolder.selectTagView.setImageResource(R.drawable.btn_xuanz_more_press);
				} else {
					socialViewHolder.selectTagView.setImageResource(R.drawable.btn_xuanz_more_default);
				}
			} else {
				if (info.isSelect()) {
					socialViewHolder.selectTagView.setImageResource(R.drawable.btn_xuanz_press);
				} else {
					socialViewHolder.selectTagView.setImageResource(R.drawable.btn_xuanz_normal);
				}
			}
			socialViewHolder.nameView.setText(info.getOrganization());

			socialViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In single mode, selecting a new row clears the flag on the previous
					// selectedSocial. Clicking a row that is already selected leaves it selected.
					// Multi mode only flips the clicked row's flag and leaves selectedSocial as it
					// is.
					if (!isMoreCheck) {
						if(!info.isSelect()){
							info.setSelect(true);
							if(selectedSocial != null) {
								selectedSocial.setSelect(false);
							}
						}
						selectedSocial = info;
					} else {
						if (info.isSelect()) {
							socialInfos.get(position).setSelect(false);
						} else {
							socialInfos.get(position).setSelect(true);
						}
					}
					// Redraws every row, because a click in single mode can change two rows.
					notifyDataSetChanged();
				}
			});
		}

		final class SocialViewHolder extends RecyclerView.ViewHolder {
			ImageView logoView;
			private TextView nameView;
			private ImageView selectTagView;

			public SocialViewHolder(View itemView) {
				super(itemView);

				logoView = (ImageView) itemView.findViewById(R.id.iv_social_photo);
				nameView = (TextView) itemView.findViewById(R.id.tv_social_name);
				selectTagView = (ImageView) itemView.findViewById(R.id.iv_select_tag);
			}
		}
	}
}
