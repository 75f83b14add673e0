/*
 * Shows one comment, passed in as a serialized "post" extra, with its replies in a paged list, and
 * lets the user send a text reply with emoji input and an optional anonymous identity. onCreate
 * wires the views, builds the emoji pager, reads the intent extras and queues the first replies
 * request (id 40013). onHttpResponse sends each result to a handler by request id: 40013 appends a
 * page, 40015 puts the sent reply at the top, and 40014 removes pendingDeleteReply. The scroll
 * listener asks for the next page only when the list is idle on its last row and canLoadMore was
 * set by the previous page. Leaving by back or by the main-text link goes through exitWithResult,
 * which hands the first replies back to the caller once any page has arrived.
 */
package com.priritor.special.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gctv.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veldania.priritor.activity.GalleryCommentActivity;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.model.CommentsForCircleAndNews;
import com.veldania.priritor.circle.model.Reply;
import com.veldania.priritor.circle.view.CircleGridview;
import com.veldania.priritor.dialog.LoadingDialog;
import com.veldania.priritor.im.module.ExpressionBean;
import com.veldania.priritor.module.SearchResultItem;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.ToastUtil;
import com.veldania.priritor.ui.webview.JavascriptInterface;
import com.veldania.priritor.utils.AnonymousUtils;
import com.veldania.priritor.utils.AppNavigator;
import com.veldania.priritor.utils.ChatMoreMenu;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.PreferenceUtil;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.VoicePlayer;
import com.veldania.priritor.view.ExpressionView;

import config.LauncherShortcutHelper;
import emojipanel.EmojiGridAdapter;
import emojipanel.ViewPagerAdapter;

import emoji.Emoji;
import emoji.EmojiHelper;

import app.feed.CommentOperatorPresenter;

import circlerequest.GetCommentsRequest;
import circlerequest.PostReplyRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import imageloader.BitmapTarget;

import navigation.SrpNavigator;

import http.HttpRequest;
import http.RequestManager;

/**
 * Handles clicks for the bottom input bar and the main-text link itself, and takes image lists
 * from a web page through the JsCallback method setImages.
 */
public class DougouCommentReplyActivity extends BaseActivity implements
        View.OnClickListener, JavascriptInterface.JsCallback {
    /**
     * Intent extra keys read in onCreate; the title key's literal is "mai_title", so senders have
     * to use the constant rather than typing the key.
     */
    public static final String REPLY_IS_FROM_PUSH = "is_from_push";
    public static final String REPLY_MAIN_BLOG_ID = "main_blog_id";
    public static final String REPLY_MAIN_NAME = "main_name";
    public static final String REPLY_MAIN_TIME = "main_time";
    public static final String REPLY_MAIN_TITLE = "mai_title";

    private LinearLayout attachLayout; // 绑定图片的
    private Button addButton; // 进入使用图片附件的
    private EditText editText; // 输入
    private LinearLayout addPicLayout; // 添加图片
    private LinearLayout takePhotoLayout; // 添加拍照
    Button sendButton; // 发送
    private TextView commentContentText;
    private ImageView emojiButton;// 显示表情
    private ImageView keyboardButton; // 显示键盘
    private ArrayList<View> pageViews;// 表情页
    ViewPager viewPager; // 显示的滚动布局，这里放的“表情”

    private List<EmojiGridAdapter> gridAdapters;
    private EmojiGridAdapter currentGridAdapter;
    private List<List<Emoji>> expressionGroups;// 表情组，对应一页一些列表情
    ArrayList<ImageView> dotViews;
    private LinearLayout pageNumLayout; // 用来绑表情小圆点的，切换页时的那些小圆点

    /**
     * Read from the "operType" extra (default -1) and passed unchanged into both the replies
     * request and the reply request.
     */
    int operType;
    LinearLayout faceLayout;
    /**
     * Filled only by setImages, from one space-separated string.
     */
    public List<String> imageUrls;
    private String blogImageUrl;
    // 用户模块
    private String nickName;
    private int banState;
    /**
     * One-based page number sent with every 40013 request; it goes up by one after each non-empty
     * page, so the second request sends 2.
     */
    int pageIndex = 1;

    /**
     * Key for the per-interest anonymity setting, passed to AnonymousUtils as a decimal string,
     * and also part of the shortcut call after a reply is sent.
     */
    private long interestId;
    private long blogId;
    /**
     * Both are recomputed by setReview on every resume; isAnonymous is then flipped by the
     * anonymous button and saved straight away.
     */
    private boolean canHideIdentity; // 是否允许匿名
    boolean isAnonymous; // 是否匿名
    // 搜索模块
    String keyword;
    String srpId; // 所属的rsp关键字

    CheckBox anonymousCheckBox;
    Bitmap anonymousBitmap;
    private ImageView blogPhotoView;
    private TextView blogNameText;
    private TextView blogContentText;
    private TextView blogTimeText;
    private RelativeLayout voiceLayout;
    private TextView voiceLengthText;
    private ImageView voiceAnimView;
    private TextView comeFromText;
    private TextView replyMainText;
    private CircleGridview imageGridView;
    private ExpressionView.EmojiItemListener expressionListener;

    private String userToken;
    // 回复主贴
    private String mainTitle = "";
    private String mainName = "";
    private String mainTime = "";

    private LinearLayout bottomLayout;
    CommentsForCircleAndNews post;
    /**
     * Starts false, so no scroll request can fire before the first page arrives; it is cleared
     * when a scroll request is queued and set again only by a non-empty page, which keeps
     * scrolling to at most one page request at a time.
     */
    boolean canLoadMore; // 是否能加载评论: 到了最低端并且结束了上一次的加载

    /**
     * Written by onScroll and read both by the load-more check and by the scroll restore after a
     * page is added.
     */
    int visibleCount = 0;
    int lastVisibleIndex = 0;
    /**
     * When true, onScroll shifts lastVisibleIndex up by one.
     */
    private boolean hasHeaderOffset = false;
    private TextView sendDateText;
    private TextView senderNameText;
    ImageView senderPhotoView;

    private ListView commentListView;
    ReplyAdapter replyAdapter;
    /**
     * Backing list of ReplyAdapter: pages are appended at the end and a newly sent reply goes in
     * at index 0. getBlogCommentsNewSuccess may swap in a new list object, which the adapter picks
     * up because it reads this field on every call.
     */
    List<Reply> replyList = new ArrayList<Reply>();
    /**
     * Holds the text of the reply being sent until replyNewSuccess copies it into the row it
     * inserts, then is set back to null.
     */
    private Reply pendingReply;
    /**
     * Set by the long-press delete listener just before deleteCommentNewSuccess removes it from
     * the list.
     */
    private Reply pendingDeleteReply;
    private VoicePlayer voicePlayer;
    /**
     * Both come from VoicePlayer.getInstance; only this one is stopped on pause and after a
     * delete.
     */
    private VoicePlayer backgroundPlayer;
    private View replyHeaderView;
    private View footerView;
    private TextView replyMainTitleText;
    private TextView replyMainNameText;
    private TextView replyMainTimeText;

    /**
     * From "mCircleType"; value 1 triggers the launcher shortcut update after a reply is sent.
     */
    private int circleType; // 版块类型
    /**
     * From "data_type"; the reply request sends this value plus one, so 0 becomes 1.
     */
    private int dataType;
    /**
     * Decides whether the main-text link opens the post detail screen (true) or returns to the
     * caller (false).
     */
    private boolean isFromPush;
    private TextView hostTipText;
    private TextView subHostTipText;
    private int role;
    private long blogUserId;
    private boolean isAdmin;
    private String url;
    private TextView imgCountText;
    /**
     * Shown while a reply is being sent; closed by a successful reply or by any HTTP error.
     */
    private LoadingDialog sendingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dougou_reply_activity_comment);
        // Keeps the keyboard closed on entry and resizes the window when it opens, so the bottom
        // input bar stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        anonymousCheckBox = (CheckBox) findViewById(R.id.circle_follow_anonymous);
        anonymousCheckBox.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_circle_comment_bottom);
        RelativeLayout l = (RelativeLayout) findViewById(R.id.ll_comment_list);
        // Tapping the list area or the outer layout closes the keyboard.
        l.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                hideKeyboard();
            }
        });
        LinearLayout relayLayout = (LinearLayout) findViewById(R.id.rl_comment_parent);
        relayLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hideKeyboard();
            }
        });
        commentListView = (ListView) findViewById(R.id.lv_circle_comment_list);
        replyAdapter = new ReplyAdapter();
        // 正文
        replyMainText = (TextView) findViewById(R.id.tv_reply_main);
        replyMainText.setOnClickListener(this);
        // Inflated without a parent and hidden; the header views below are looked up from it and
        // filled from the post.
        replyHeaderView = View.inflate(this, R.layout.circle_comment_header_new, null);

        //默认隐藏
        replyHeaderView.setVisibility(View.GONE);


        voiceAnimView = (ImageView) replyHeaderView.findViewById(R.id.detail_voice_animator_m);
        voiceLayout = (RelativeLayout) replyHeaderView.findViewById(R.id.detail_voice_master);
        voiceLengthText = (TextView) replyHeaderView.findViewById(R.id.detail_voice_second_m);

        comeFromText = (TextView) replyHeaderView.findViewById(R.id.comment_comefrom);

        //关注Tip
        hostTipText = (TextView)replyHeaderView.findViewById(R.id.tv_reply_tip_host);
        subHostTipText = (TextView)replyHeaderView.findViewById(R.id.tv_reply_tip_sub_host);

        comeFromText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The check passes only for type 2, which opens an srp search; every other type
                // opens the srp page with mode 3.
                if (post.getType() - 1 == 1) {
                    AppNavigator.startSrpSearch(DougouCommentReplyActivity.this,post.getSrp_word(), post.getSrp_id(), "");
                }else{
                    SrpNavigator.openSrp(DougouCommentReplyActivity.this,post.getSrp_id(),
                            post.getSrp_word(), post.getSrp_word(), "", "","", 3);
                }
            }
        });
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                hideKeyboard();
            }
        });
        // Long-pressing a reply opens the operator dialog. If that dialog reports a delete, the
        // reply is removed locally at once through deleteCommentNewSuccess(null), without waiting
        // for a 40014 response.
        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the replies belong to the footer row: with 5 replies the footer
                // sits at position 5, so nothing happens and false is returned.
                if (position >= replyList.size()) {
                    return false;
                }
                final Reply reply = replyList.get(position);
                CommentOperatorPresenter presenter = new CommentOperatorPresenter(DougouCommentReplyActivity.this);
                presenter.setCommentInfo(reply.getReply_id(), String.valueOf(reply.getUser_id()), reply.getContent(), reply.getNickname());
                presenter.setListener(new CommentOperatorPresenter.DeleteListener() {
                    public void deleteSuccess() {
                        pendingDeleteReply = reply;
                        deleteCommentNewSuccess(null);
                    }
                });
                presenter.showOperatorDialog(DougouCommentReplyActivity.this);
                return true;
            }
        });
        // footerView 加载评论
        footerView = View.inflate(DougouCommentReplyActivity.this,
                R.layout.ent_refresh_footer, null);

        // The footer acts as the load-more indicator. It is added before setAdapter, which older
        // ListView versions require, and it is removed once no further pages are expected.
        commentListView.addFooterView(footerView);
        commentListView.setAdapter(replyAdapter);

        // 头部：内容
        blogPhotoView = (ImageView) replyHeaderView
                .findViewById(R.id.iv_circle_comment_blog_photo);
        blogNameText = (TextView) replyHeaderView
                .findViewById(R.id.tv_circle_comment_blog_name);
        blogContentText = (TextView) replyHeaderView
                .findViewById(R.id.tv_circle_comment_reply_content);
        blogTimeText = (TextView) replyHeaderView
                .findViewById(R.id.tv_circle_comment_blog_time);

        // 发送者信息、评论
        senderPhotoView = (ImageView) findViewById(R.id.iv_sender_photo);
        senderNameText = (TextView) findViewById(R.id.tv_sender_name);
        sendDateText = (TextView) findViewById(R.id.tv_send_data);
        commentContentText = (TextView) findViewById(R.id.tv_comment_content);

        replyMainTitleText = (TextView) findViewById(R.id.tv_reply_main_title);
        replyMainNameText = (TextView) findViewById(R.id.tv_reply_main_name);
        replyMainTimeText = (TextView) findViewById(R.id.tv_reply_main_time);


        imageGridView = (CircleGridview) replyHeaderView
                .findViewById(R.id.layout_image);





        // itemsLastIndex equals replyList.size(), which is also the footer's position, so the test
        // passes when the footer is the last visible row. For example, with 20 replies, first
        // visible 12 and 9 visible, lastVisibleIndex is 20 and the next page is requested.
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = replyAdapter.getCount();
                if (itemsLastIndex >= 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == itemsLastIndex && canLoadMore) {
                    canLoadMore = false;
                    // Each further page asks for 20 items and sends the last loaded reply's id
                    // together with pageIndex.
                    GetCommentsRequest request = new GetCommentsRequest(40013, DougouCommentReplyActivity.this);
                    request.setParams(UserManager.getInstance().getToken(),
                            post.getComment_id(), pageIndex, 20, operType,
                            keyword, srpId, replyList.get(replyList.size() - 1).getReply_id());
                    RequestManager.getInstance().addRequest(request);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                visibleCount = visibleItemCount;
                // Index of the bottom visible row in ListView positions; for example, first 3 with
                // 8 visible gives 10.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                if (hasHeaderOffset) {
                    lastVisibleIndex += 1;
                }
            }
        });

        // Each inner list becomes one emoji grid page below.
        expressionGroups = EmojiHelper.getInstance().emojiLists;

        faceLayout = (LinearLayout) this.findViewById(R.id.layout_face);
        attachLayout = (LinearLayout) this.findViewById(R.id.ll_circle_follow_attach);
        attachLayout.setVisibility(View.GONE);
        // 初始化控件
        addButton = (Button) this.findViewById(R.id.circle_follow_add);
        addButton.setVisibility(View.GONE);

        sendButton = (Button) this.findViewById(R.id.circle_follow_send);
        sendButton.setVisibility(View.VISIBLE);
        editText = (EditText) this.findViewById(R.id.circle_follow_edit_text);
        editText.setHint("");
        addPicLayout = (LinearLayout) this.findViewById(R.id.circle_follow_add_pic);
        takePhotoLayout = (LinearLayout) this.findViewById(R.id.circle_follow_take_photo);
        takePhotoLayout.setVisibility(View.GONE);
        addPicLayout.setVisibility(View.GONE);
        imgCountText = (TextView) this.findViewById(R.id.tv_img_count);
        imgCountText.setVisibility(View.GONE);
        // Focusing the editor closes the emoji panel so the panel and the keyboard are not both
        // open.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    faceLayout.setVisibility(View.GONE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // Only changes the send button's style; the click handler checks the content again on
            // its own.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    sendButton
                            .setBackgroundResource(R.drawable.circle_follow_btn_send_down);
                    sendButton.setTextColor(Color.WHITE);

                } else {
                    sendButton
                            .setBackgroundResource(R.drawable.circle_follow_btn_send);
                    sendButton.setTextColor(Color.BLACK);
                }
            }
        });
        emojiButton = (ImageView) this.findViewById(R.id.circle_follow_add_emoj);
        keyboardButton = (ImageView) this.findViewById(R.id.circle_follow_add_key);
        // 表情viewpager
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // 表情的小圆点
        pageNumLayout = (LinearLayout) this.findViewById(R.id.layout_pagenum);
        // 给控件添加监听器
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        // 新的表情监听
        expressionListener = new ExpressionView.EmojiItemListener() {

            // The delete key is an emoji whose resource is the delete selector. If the character
            // just before the cursor ends the text and is "]", and the text contains a "[",
            // everything from the last "[" to the cursor is removed as one emoji code. For
            // example, "hi[smile]" with the cursor at 9 loses positions 2 to 9 and leaves "hi".
            public void emojiItemClick(Emoji emoji) {
                // 输入表情，或删除表情
                if (emoji.getResId() == R.drawable.btn_msg_facedelete_selector) {
                    int selectionId = editText.getSelectionStart();
                    String text = editText.getText().toString();
                    if (selectionId > 0) {
                        // substring runs to the end of the text, so it equals "]" only when the
                        // cursor is just before a final "]". In every other case a single
                        // character is deleted.
                        String subStr = text.substring(selectionId - 1);
                        if ("]".equals(subStr) && text.lastIndexOf("[") >= 0) {
                            int k = text.lastIndexOf("[");
                            editText.getText().delete(k, selectionId);
                            return;
                        } else {
                            editText.getText().delete(selectionId - 1,
                                    selectionId);
                        }
                    }
                }
                // 输入到编辑框中
                if (!TextUtils.isEmpty(emoji.getText())) {
                    EmojiHelper.getInstance();
                    SpannableString spannableString = EmojiHelper.createSpan(DougouCommentReplyActivity.this,
                            emoji.getResId(), emoji.getText());
                    int i = editText.getSelectionStart();
                    editText.getText().insert(i, spannableString);
                }
            }

            public void expressionItemClick(ExpressionBean expressionBean) {
            }
        };
        // 表情list
        pageViews = new ArrayList<View>();
        // 左滑动
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(view);
        gridAdapters = new ArrayList<EmojiGridAdapter>();
        //添加表情页
        for (int i = 0; i < expressionGroups.size(); i++) {
            GridView child = new GridView(this);
            currentGridAdapter = new EmojiGridAdapter(this, expressionListener,
                    expressionGroups.get(i));
            child.setAdapter(currentGridAdapter);
            gridAdapters.add(currentGridAdapter);
            // Each emoji page shows 7 columns with transparent backgrounds and selector, so only
            // the emoji drawables are visible.
            child.setNumColumns(7);
            child.setBackgroundColor(Color.TRANSPARENT);
            child.setHorizontalSpacing(1);
            child.setVerticalSpacing(1);
            child.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            child.setCacheColorHint(0);
            child.setPadding(5, 0, 5, 0);
            child.setSelector(new ColorDrawable(Color.TRANSPARENT));
            child.setLayoutParams(new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
            child.setGravity(Gravity.CENTER);
            pageViews.add(child);
        }

        // 右滑动
        View viewr = new View(this);
        viewr.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(viewr);
        // 小圆点
        initPageDots();
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // Page 0 is the blank left page, so the pager opens on the first real emoji page.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // dotViews has the same size as pageViews, so size minus one is the blank right
                // page. Landing on either blank page moves the pager back to the next real page.
                draw_Point(arg0);
                // 首尾两页是空白页，滑到时退回相邻的表情页
                if (arg0 == dotViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        viewPager.setCurrentItem(arg0 + 1);// 第二屏
                        dotViews.get(1)
                                .setBackgroundResource(R.drawable.dot_hei);
                    } else {
                        viewPager.setCurrentItem(arg0 - 1);// 倒数第二屏
                        dotViews.get(arg0 - 1)
                                .setBackgroundResource(R.drawable.dot_hui);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        Intent intent = getIntent();
        // Every later use of post relies on this extra.
        this.post = (CommentsForCircleAndNews) intent.getSerializableExtra("post");
        String comefrom = post.getSrp_word();
        // The source label is hidden when the srp word is null or empty, or when
        // is_current_comment is 1; the time text then gets 10dp of left padding instead.
        if (comefrom == null || comefrom.equals("")
                || post.getIs_current_comment() == 1) {
            comeFromText.setVisibility(View.GONE);
            blogTimeText.setPadding(
                    DensityUtil.dip2px(DougouCommentReplyActivity.this, 10), 0, 0,
                    0);
        } else {
            comeFromText.setText(post.getSrp_word());
            comeFromText.setVisibility(View.VISIBLE);
        }
        // A voice post shows the player row instead of the text, with its length followed by a
        // double-quote mark.
        if (!TextUtils.isEmpty(post.getVoice())) {
            voiceLayout.setVisibility(View.VISIBLE);
            blogContentText.setVisibility(View.GONE);
            voiceLengthText.setText(post.getVoice_length() + "\"");
            // voicePlayer is assigned later in onCreate, but a click can only arrive after
            // onCreate has returned.
            voiceLayout.setOnClickListener(new View.OnClickListener(){

                public void onClick(View v) {
                    voicePlayer.play(voiceAnimView, 1, post.getVoice());
                }
            });
        } else {
            voiceLayout.setVisibility(View.GONE);
            blogContentText.setVisibility(View.VISIBLE);
        }

        isAdmin = intent.getBooleanExtra("isAdmin", false);
        // INVISIBLE hides the main-text link but keeps its space in the layout.
        if (intent.getBooleanExtra("isDougouVideo", false)) {
            replyMainText.setVisibility(View.INVISIBLE);
        }

        interestId = intent.getLongExtra("interest_id", 0);
        nickName = getIntent().getStringExtra("nickName");
        operType = getIntent().getIntExtra("operType", -1);
        dataType = getIntent().getIntExtra("data_type", 0);
        role = post.getRole();
        blogImageUrl = post.getImage_url();

        blogUserId = getIntent().getLongExtra("mblog_userId", 0);
        // 1 hides the input bar, 0 shows it, and any other value, including the default -1, leaves
        // the layout's own visibility.
        banState = getIntent().getIntExtra("isBantank", -1); // 禁言状态
        srpId = getIntent().getStringExtra("srpid");
        keyword = getIntent().getStringExtra("keyword");
        this.url = getIntent().getStringExtra("url");
        circleType = getIntent().getIntExtra("mCircleType", 0); // 版块类型
        mainName = getIntent().getStringExtra(REPLY_MAIN_NAME);
        mainTime = getIntent().getStringExtra(REPLY_MAIN_TIME);
        mainTitle = getIntent().getStringExtra(REPLY_MAIN_TITLE);
        blogId = getIntent().getLongExtra(REPLY_MAIN_BLOG_ID, 0);
        isFromPush = getIntent().getBooleanExtra(REPLY_IS_FROM_PUSH, false);

        if (banState == 1) { // 1 禁言 0 解除
            Toast.makeText(DougouCommentReplyActivity.this, "", Toast.LENGTH_LONG).show();
            bottomLayout.setVisibility(View.GONE); // 隐藏发送键
        } else if (banState == 0) {
            bottomLayout.setVisibility(View.VISIBLE); // 显示
        }


        if (post != null) {
            post = this.post;
            if (post != null) {
                // Loads image_url into the sender avatar, centre-cropped, and shows it as a circle
                // once the bitmap arrives.
                Glide.with(context).asBitmap().load(blogImageUrl)
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.news_default_img_c))
                        .into(new BitmapTarget(senderPhotoView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        senderPhotoView.setImageDrawable(circularBitmapDrawable);
                    }
                });

                String nickName = post.getNickname();
                senderNameText.setText(StringUtils.formatNickname(nickName));
                // Clears the name's compound drawables when the comment's author is not the blog
                // author from "mblog_userId".
                if (post.getUser_id() != blogUserId) {
                    blogNameText.setCompoundDrawables(null, null, null, null);
                }
                sendDateText.setText(StringUtils.formatDate(post
                        .getCreate_time()));
                commentContentText.setText(EmojiHelper.getInstance()
                        .parse(DougouCommentReplyActivity.this, post.getContent()));

                // 秒级时间戳转成毫秒
                if(!TextUtils.isEmpty(mainTime)){
                    try{
                        if(mainTime.length()<13&&!TextUtils.isEmpty(mainTime))
                            mainTime=Long.toString(Long.decode(mainTime)*1000);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The first page uses pageIndex 1, 20 items and 0 in the last-reply slot, where later
            // pages send the last loaded reply's id.
            GetCommentsRequest request = new GetCommentsRequest(40013, this);
            request.setParams(UserManager.getInstance().getToken(), post
                            .getComment_id(), pageIndex, 20, operType, keyword,
                    srpId, 0L);
            RequestManager.getInstance().addRequest(request);
        }
        if (preferenceUtil == null) {
            preferenceUtil = PreferenceUtil.getInstance();
        }
        voicePlayer = VoicePlayer.getInstance(DougouCommentReplyActivity.this);
        backgroundPlayer = VoicePlayer.getInstance(DougouCommentReplyActivity.this);
        sendingDialog = new LoadingDialog(this, 0, "正在发送回复");


        this.userToken = UserManager.getInstance().getToken();

        // Emoji setup runs on a separate thread so onCreate does not wait for it.
        new Thread(new Runnable() {

            public void run() {
                EmojiHelper.getInstance().init(DougouCommentReplyActivity.this);
            }
        }).start();

        RequestManager.getInstance();
        // When offline, the footer is removed so the load-more check cannot match; the first
        // request has already been queued above.
        boolean netWork = RequestManager.isNetworkAvailable(this);
        if (!netWork) {
            ToastUtil.show(this, "", 1);
            commentListView.removeFooterView(footerView);
        } else {
            //hostTip 信息
            if (post.getIs_anonymity() == 1 || post.getIs_private() == 1) {
                hostTipText.setVisibility(View.GONE);
                subHostTipText.setVisibility(View.GONE);
            } else if (post.getRole() == 1) { // 1群主 4管理员
                hostTipText.setVisibility(View.VISIBLE);
                subHostTipText.setVisibility(View.GONE);
            } else if (post.getRole() == 4) {
                subHostTipText.setVisibility(View.VISIBLE);
                hostTipText.setVisibility(View.GONE);
            } else {
                hostTipText.setVisibility(View.GONE);
                subHostTipText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        super.onHttpResponse(request);
        int reqeustId = request.getRequestId();
        switch (reqeustId) {
            case 40013: {
                getBlogCommentsNewSuccess((HttpResponse) request.getResponse());
                break;
            }
            case 40014: {
                deleteCommentNewSuccess((HttpResponse) request.getResponse());
                break;
            }
            case 40015: {
                replyNewSuccess((HttpResponse) request.getResponse());
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        editText.clearFocus();
        setReview();
    }
    /**
     * Anonymity is allowed only when the user type is "1". In that case the anonymous avatar
     * bitmap is loaded, and the button shows that bitmap while not anonymous or the anonymous
     * drawable while anonymous; otherwise it shows the default image.
     */
    public void setReview(){
        Log.e("comment","取出匿名状态");
        canHideIdentity = UserManager.getInstance().getUserType().equals("1");
        isAnonymous = AnonymousUtils.isAnonymous(interestId+"");
        if(canHideIdentity){
           anonymousBitmap= AnonymousUtils.getAnonymousAvatar(context,interestId+"");
            if(!isAnonymous){
                anonymousCheckBox.setBackgroundDrawable(new BitmapDrawable(anonymousBitmap));
            }else{
                anonymousCheckBox.setBackgroundResource(R.drawable.common_comment_anonymous);
            }
        }else{
                anonymousCheckBox.setBackgroundResource(
                        R.drawable.news_default_img_c);
        }
    }
    @Override
    public void setImages(String i ){
        if(i!=null){
            imageUrls = Arrays.asList(i.trim().split(" "));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply_main : {
                // Sets GalleryCommentActivity.needFinish before leaving by either route.
                GalleryCommentActivity.needFinish = true;
                // Opened from a push: builds a search item from the blog id, keyword, srp id and
                // interest id and opens the post detail screen with request code 1002.
                if (isFromPush) {
                    SearchResultItem mCircleFollowSearchItem = new SearchResultItem();
                    mCircleFollowSearchItem.setBlog_id(blogId);
                    mCircleFollowSearchItem.keyword_$eq(keyword);
                    mCircleFollowSearchItem.srpId_$eq(srpId);
                    mCircleFollowSearchItem.setInterest_id(interestId);
                    AppNavigator.startPostDetail(this, mCircleFollowSearchItem, 1002);
                } else {
                    exitWithResult();
                }
                break;

            }

            case R.id.circle_follow_anonymous:{
                // 点击后的动画
                if(!canHideIdentity){
                    ToastUtil.show(this,getString(R.string.guest_cant_hide), 0);
                }else{
                    this.isAnonymous=!isAnonymous;
                    // Rotates 0 to 180 degrees on the Y axis over 200 ms, computed from the
                    // animated fraction.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 180.0f);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        private boolean swapped = false;

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = animation.getAnimatedFraction();
                            anonymousCheckBox.setRotationY(180.0f * value);
                            // The background changes once, after the halfway point, while the
                            // button is edge-on; the swapped flag stops later frames from setting
                            // it again.
                            if(value > .5f && !swapped){
                                if(isAnonymous)
                                    anonymousCheckBox.setBackgroundResource(R.drawable.common_comment_anonymous);
                                else
                                    anonymousCheckBox.setBackgroundDrawable(new BitmapDrawable(anonymousBitmap));
                                swapped = true;
                            }
                            // Past 90% of the run, the rotation is reset to 0 so the button ends
                            // facing forward.
                            if (value > 0.9) {
                                anonymousCheckBox.setRotationY(0);
                            }
                        }
                    });
                    valueAnimator.setDuration(200);
                    valueAnimator.start();
                    // Runs as soon as the animation starts, so the saved state matches isAnonymous
                    // at once.
                    AnonymousUtils.setAnonymous(isAnonymous,interestId+"");
                }
                break;
            }
            case R.id.circle_follow_send: {

                RequestManager.getInstance();
                // When offline, a toast is shown and the case ends early, skipping the menu hide
                // below.
                if (!RequestManager.isNetworkAvailable(DougouCommentReplyActivity.this)) {
                    Toast.makeText(DougouCommentReplyActivity.this, "", Toast.LENGTH_LONG).show();
                    break;
                }
                String commentContent = editText.getText().toString();
                // Content must be non-empty and at most 4000 characters; otherwise one of two
                // toasts explains which check failed.
                if (!StringUtils.isEmpty(commentContent) && (commentContent.length() <= 4000)) {

                    // replaceAll("", " ") puts a space between every character and the second call
                    // removes all spaces, so the result is the text without spaces. "a b" becomes
                    // "ab" and "   " becomes "", which is rejected.
                    String regex = commentContent.replaceAll("", " ").replaceAll(" ", "");
                    if (regex.equals("")) {
                        Toast.makeText(DougouCommentReplyActivity.this, "回复不能为空", Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Sends the token, url, text, an empty string, "[]", 0, operType, srp id,
                    // keyword, comment id, dataType plus one and the anonymity flag under request
                    // id 40015.
                    PostReplyRequest request = new PostReplyRequest(40015,DougouCommentReplyActivity.this);
                    request.setParams(UserManager.getInstance().getToken(),
                            url, commentContent,
                            "", "[]", 0, operType, srpId,
                            keyword, post.getComment_id(), dataType + 1, isAnonymous);
                    RequestManager.getInstance().addRequest(request);
                    // Made after the request is queued; replyNewSuccess takes the text from it.
                    this.pendingReply = new Reply();
                    this.pendingReply.setVoice("");
                    this.pendingReply.setVoice_length(0);
                    this.pendingReply.setContent(commentContent);
                    if( sendingDialog!=null){
                        sendingDialog.show();
                    }

                } else {
                    if (StringUtils.isEmpty(commentContent)) {
                        ToastUtil.show(this,R.string.content_no_null, 0);
                    } else {
                        ToastUtil.show(this,R.string.content_more_than_1000, 0);
                    }
                }
                ChatMoreMenu chatMoreMenu = new ChatMoreMenu(this);
                chatMoreMenu.hide();
                break;
            }
            case R.id.circle_follow_add: {
                attachLayout.setVisibility(View.VISIBLE);
                faceLayout.setVisibility(View.GONE);

                this.hideKeyboard();
                break;
            }
            // Opens the emoji panel, swaps the emoji button for the keyboard button and closes the
            // keyboard.
            case R.id.circle_follow_add_emoj: {
                // 显示表情
                faceLayout.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.GONE);
                this.hideKeyboard();

                break;
            }
            // Closes the emoji panel and forces the keyboard open with SHOW_FORCED before focusing
            // the editor.
            case R.id.circle_follow_add_key: {
                // 显示键盘
                faceLayout.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
                emojiButton.setVisibility(View.VISIBLE);
                InputMethodManager mgr = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE);
                // Per InputMethodManager, a keyboard forced open this way is not closed by the
                // HIDE_NOT_ALWAYS call in hideKeyboard.
                mgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                editText.requestFocus();
                break;
            }
            // A tap on the editor closes the emoji panel and brings back the emoji button.
            case R.id.circle_follow_edit_text: {
                faceLayout.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.GONE);
                emojiButton.setVisibility(View.VISIBLE);

                break;
            }
        }
    }
    /**
     * Only a code 200 response is handled. The new row is built locally from the current user and
     * the pending text rather than fetched again, and only its id comes from the response body.
     */
    public void replyNewSuccess(HttpResponse response) {

        // The sending dialog is closed only here and in onHttpError.
        if (response != null && response.getCode() == 200) {
            JsonObject j = response.getBody();
            if( sendingDialog!=null && sendingDialog.isShowing()){
                sendingDialog.cancel();
            }
            Reply aCommnet = new Reply();
            // Logged-in users get their account nickname; otherwise the "nickName" extra is used,
            // with null turned into an empty string.
            if(AppNavigator.isLoggedIn()){
                aCommnet.setNickname((UserManager.getInstance().getNickName()));
            }else{
                if(nickName == null || nickName.length() == 0) {
                    nickName = "";
                }
                aCommnet.setNickname(nickName);
            }
            aCommnet.setImage_url(UserManager.getInstance().getImage());
            // Anonymous replies have their nickname replaced with an empty string.
            if(AnonymousUtils.isAnonymous((interestId+""))){
                aCommnet.setNickname("");
            }
            // Reply time is the current epoch milliseconds as a string.
            aCommnet.setReply_time(new Date().getTime() + "");
            aCommnet.setContent(this.pendingReply.getContent());
            aCommnet.setVoice_length(pendingReply.getVoice_length());
            aCommnet.setVoice(pendingReply.getVoice());
            // The response body must contain a numeric "reply_id".
            aCommnet.setReply_id(j.get("reply_id").getAsLong());
            // The stored user id must be a numeric string, since Long.parseLong throws on anything
            // else.
            aCommnet.setUser_id(Long.parseLong(UserManager.getInstance().getUserId()));
            // is_host is 1 when the sender is the blog author from "mblog_userId", otherwise 0.
            aCommnet.setIs_host(blogUserId == aCommnet.getUser_id() ? 1 : 0);
            pendingReply = null;
            // Put first so it shows at the top and is among the replies that exitWithResult
            // returns.
            replyList.add(0, aCommnet);
            replyAdapter.notifyDataSetChanged();
            editText.setText("");

            showToast("");

            // Only circle type 1 updates the launcher shortcut, using the interest id followed by
            // "." and the blog id.
            switch (circleType) {
                case 1:
                    LauncherShortcutHelper.onReplySent(this, interestId + ".", "", ""
                            + post.getBlog_id());
                    break;
                default:
                    break;
            }

            RequestManager.getInstance().reportAction("2"); // postreply 2

        }
    }

    /**
     * Parses the body as a JSON array of Reply. A non-empty page replaces an empty list or is
     * appended to it; an empty or null page removes the footer and ends scroll loading, because
     * canLoadMore stays false.
     */
    public void getBlogCommentsNewSuccess(HttpResponse response) {
        if (response != null) {
            String content = response.getBodyString();
            // Gson returns null for an empty body, which goes to the no-more-replies branch.
            List<Reply> commentList = new Gson().fromJson(
                    content, new TypeToken<List<Reply>>() {
                    }.getType());
            if (commentList != null && commentList.size() > 0) {
                // If the user sent a reply before the first page arrived, the list is not empty
                // and the page is appended after that reply.
                if (replyList == null || replyList.size() == 0) {
                    replyList = commentList;
                } else {
                    replyList.addAll(commentList); // 拉取更多评论
                }
                // The footer is removed early only when the first page leaves fewer than 20
                // replies in total. For example, 12 replies removes it, while 20 keeps it and the
                // next scroll asks for page 2.
                if (pageIndex == 1 && replyList.size() < 20) {
                    commentListView.removeFooterView(footerView); // FooterView
                                                                  // 是加载更多信息
                    if (replyAdapter.getCount() != 0) {
                        Toast.makeText(DougouCommentReplyActivity.this, "全部回复已加载", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                replyAdapter.notifyDataSetChanged();
                // Re-enables scroll loading and moves to the next page number.
                canLoadMore = true;
                pageIndex++;

                // lastVisibleIndex minus visibleCount plus one is the first visible row, so the
                // list stays where it was. For example, 20 minus 9 plus 1 gives 12.
                commentListView
                        .setSelection(lastVisibleIndex - visibleCount + 1); // 原位置

            } else {
                // An empty page means no more replies; the toast appears only if some replies are
                // already listed.
                commentListView.removeFooterView(footerView);
                if (replyAdapter.getCount() != 0) {
                    Toast.makeText(DougouCommentReplyActivity.this, "全部回复已加载", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Set for any non-null response, so exitWithResult returns data from then on.
            hasLoadedReplies = true;
        }
    }

    /**
     * Called with the 40014 response or with null from the long-press listener; the argument is
     * not used. Removes pendingDeleteReply by equality and stops background audio.
     */
    public void deleteCommentNewSuccess(HttpResponse res) {

        showToast("删除回复成功");
        replyList.remove(pendingDeleteReply);
        replyAdapter.notifyDataSetChanged();
        this.pendingDeleteReply = null;
        // 关闭原来的
        if (backgroundPlayer != null) {
            backgroundPlayer.stop();
        }

    }
    @Override
    public void onHttpError(HttpRequest errorMsg) {
        super.onHttpError(errorMsg);
        if(sendingDialog.isShowing()){
            sendingDialog.dismiss();
        }
        switch (errorMsg.getRequestId()) {
            // A failed page request removes the footer and leaves canLoadMore false, so scrolling
            // stops asking for pages.
            case 40013: {
                commentListView.removeFooterView(footerView);
                Toast.makeText(DougouCommentReplyActivity.this,
                        "", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onBackPressClick(View view) {
        exitWithResult();
    }

    @Override
    public void onBackPressed() {
        exitWithResult();
    }

    private void showToast(String text) {
        ToastUtil.show(this,text, 0);
    }

    public void onDeletePost(View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (backgroundPlayer != null) {
            backgroundPlayer.stop();
        }
    }

    /**
     * Set by the first non-null replies response.
     */
    private boolean hasLoadedReplies = false;

    /**
     * Without a loaded page, the screen finishes without calling setResult. Otherwise it returns
     * result code 400 with the post, its comment id and up to the first three replies, reusing the
     * launching intent as the result data.
     */
    private void exitWithResult() {
        if (!hasLoadedReplies) {
            // We assume no change to return
            finish();
        } else {
            // 设置结果返回
            ArrayList<Reply> newReplyList = new ArrayList<Reply>();
            // Copies at most three entries: 5 replies give 3 and a single reply gives 1.
            if (replyList != null) {
                int size = replyList.size();
                if (size > 0) {
                    newReplyList.add(replyList.get(0));
                }
                if (size > 1) {
                    newReplyList.add(replyList.get(1));
                }
                if (size > 2) {
                    newReplyList.add(replyList.get(2));
                }
            }

            // The ArrayList is serializable, which putExtra needs for the reply list.
            Intent data = getIntent();
            data.putExtra("posts", post);
            data.putExtra("comment_id", post.getComment_id());
            data.putExtra("newReplyList", newReplyList);
            // Callers should treat 400 as the code for updated replies.
            setResult(400, data);
            // end设置结果返回
            finish();
        }
    }

    // 表情页的小圆点
    private void initPageDots() {
        // Creates one dot for each page, including both blank pages, so dot indices match page
        // indices.
        dotViews = new ArrayList<ImageView>();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView dotView = new ImageView(this);
            dotView.setBackgroundResource(R.drawable.dot_hui);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            pageNumLayout.addView(dotView, layoutParams);
            // Dots for the blank end pages are GONE, so only the real pages show a dot.
            if (i == 0 || i == pageViews.size() - 1) {
                // 自己维护一个视图隐藏即可
                dotView.setVisibility(View.GONE);
            }
            // Dot 1 starts dark to match the pager's starting page.
            if (i == 1)
                dotView.setBackgroundResource(R.drawable.dot_hei);
            dotViews.add(dotView);
        }
    }

    /**
     * Makes the dot at the given index dark and the rest gray. The loop starts at 1, leaving the
     * hidden left dot unchanged.
     */
    public void draw_Point(int index) {
        for (int i = 1; i < dotViews.size(); i++) {
            if (index == i) {
                dotViews.get(i).setBackgroundResource(R.drawable.dot_hei);
            } else {
                dotViews.get(i).setBackgroundResource(R.drawable.dot_hui);
            }
        }
    }

    /**
     * Closes the keyboard for the editor's window; with HIDE_NOT_ALWAYS, a keyboard opened with
     * SHOW_FORCED stays open.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Row source for the reply list; the footer is added by ListView, not by this adapter.
     */
    final class ReplyAdapter extends BaseAdapter {

        /**
         * Reads the field on every call, so it follows the list that getBlogCommentsNewSuccess may
         * swap in.
         */
        public int getCount() {
            return replyList.size();
        }

        /**
         * getItem returns null and every id is 0, so listeners find a reply by position in
         * replyList instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the holder stored in the view's tag and fills in nickname,
         * emoji-parsed content and a round avatar.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ReplyViewHolder holder;
            if (convertView == null) {
                view = View.inflate(DougouCommentReplyActivity.this,
                        R.layout.item_short_v_comment_reply, null);
                holder = new ReplyViewHolder();
                holder.avatarView = (ImageView) view
                        .findViewById(R.id.iv_reply_photo);
                holder.nameView = (TextView) view
                        .findViewById(R.id.tv_reply_name);
                holder.contentView = (TextView) view
                        .findViewById(R.id.tv_reply_content);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ReplyViewHolder) convertView.getTag();
            }

            Reply replyInfo = replyList.get(position);
            String nickNameStr = replyInfo.getNickname();
            holder.nameView.setText(StringUtils.formatNickname(nickNameStr));
            // Null content becomes an empty string before emoji parsing.
            String content = replyInfo.getContent() == null ? ""
                    : replyInfo.getContent();
            holder.contentView.setText(EmojiHelper.getInstance()
                    .parse(DougouCommentReplyActivity.this, content));

            final ReplyViewHolder finalHolder = holder;
            // Loads the avatar centre-cropped and shows it as a circle when the bitmap arrives.
            Glide.with(DougouCommentReplyActivity.this).asBitmap().load(replyInfo.getImage_url())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.news_default_img_c))
                    .into(new BitmapTarget(finalHolder.avatarView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Skips setting the drawable if the screen is already finishing when
                            // the bitmap arrives.
                            if(!isFinishing()) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                finalHolder.avatarView.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });

            return view;
        }

    }
    /**
     * Holds a row's avatar, name and content views so getView does not look them up again for
     * recycled rows.
     */
    static final class ReplyViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
    }

}
