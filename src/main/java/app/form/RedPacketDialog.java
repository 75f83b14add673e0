/*
 * Shows a red-packet card whose look is chosen by a status code. create() stores the dialog, the
 * setters fill in status, text and listener, and the first show() runs onCreate, which binds the
 * views and calls renderStatus once. Tapping the red image starts an endless spin and calls the
 * listener. The caller then calls showResult to reveal the amount, or clearDismantleAnimation to
 * stop the spin. All three animations report to one AnimationCallback.
 */
package app.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gctv.R;
import com.veldania.priritor.im.util.ImNavigator;
import com.veldania.priritor.im.view.Rotate3dAnimation;
import com.veldania.priritor.utils.DensityUtil;
import com.veldania.priritor.utils.DialogUtil;
import com.veldania.priritor.utils.ImageLoaderHelper;

import java.math.BigDecimal;

/**
 * Dialog for receiving a red packet. The builder setters act on the dialog they are called on;
 * display() acts on the static instance, which is always the dialog from the latest create() call.
 */
public final class RedPacketDialog extends Dialog implements View.OnClickListener {
  private RelativeLayout contentLayout;
  private Rotate3dAnimation rotateAnimation;
  private Animation exitAnimation, enterAnimation;
  private AnimationCallback animationCallback;
  private ImageView dismantleRedImage, dismantleBlankImage;
  private TextView detailText, amountText, contentText, ownerText;
  private View closeButton;
  private ImageView headImage;
  private String openId, imageUrl, redPacketOwner, showText;
  private Context context;
  private OnDismantleListener dismantleListener;
  /**
   * Static, so it is shared by every instance: set by show() and cleared by dismiss().
   */
  private static boolean isShowing;
  private int status;
  private boolean showDetail = false;
  private FrameLayout dismantleContainer;
  /**
   * Stays 0 until showResult sets it to 1; only then does status 200 reveal the amount.
   */
  private int opened = 0;

  private static RedPacketDialog instance;
  private final int timeoutMs = 500;

  private RedPacketDialog(
      Context context, String imageUrl, String redPacketOwner, String openId) {
    super(context, R.style.dialog_alert_custom);
    this.context = context;
    this.openId = openId;
    this.imageUrl = imageUrl;
    this.redPacketOwner = redPacketOwner;
  }

  public static RedPacketDialog create(
      Context context, String imageUrl, String redPacketOwner, String openId) {
    // Each call replaces the shared instance that display() shows.
    instance = new RedPacketDialog(context, imageUrl, redPacketOwner, openId);
    return instance;
  }

  /**
   * status and showText are read by onCreate when the first show() runs, so set them before
   * showing; after that only showResult re-renders.
   */
  public RedPacketDialog setStatus(int status) {
    this.status = status;
    return this;
  }

  public RedPacketDialog setShowDetail(boolean isShowDetail) {
    this.showDetail = isShowDetail;
    return this;
  }

  public RedPacketDialog setShowText(String text) {
    this.showText = text;
    return this;
  }

  public RedPacketDialog setDismantleListener(OnDismantleListener dismantleListener) {
    this.dismantleListener = dismantleListener;
    return this;
  }

  public static RedPacketDialog display() {
    instance.show();
    return instance;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.red_packet_native_receive_dialog);
    setCanceledOnTouchOutside(true);
    setCancelable(true);
    animationCallback = new AnimationCallback();

    rotateAnimation =
        new Rotate3dAnimation(
            0.0f,
            360.0f,
            DensityUtil.dip2px(context, 45.0f),
            DensityUtil.dip2px(context, 45.0f),
            0.0f,
            true); // 创建3DRotateAnimation对象
    rotateAnimation.setDuration(500L);
    // Each cycle lasts 500 ms and restarts forever, so the spin stops only when the animation is
    // cleared or cancelled.
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setRepeatMode(Animation.RESTART);
    rotateAnimation.setFillAfter(true);
    rotateAnimation.setAnimationListener(animationCallback);

    // When this animation ends, the callback plays R.anim.scale_dialog on the content layout.
    exitAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_dialog_out);
    exitAnimation.setAnimationListener(animationCallback);

    contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

    dismantleRedImage = (ImageView) findViewById(R.id.iv_dismantle_red);
    dismantleBlankImage = (ImageView) findViewById(R.id.iv_dismantle_blank);
    dismantleContainer = (FrameLayout) findViewById(R.id.fl_rp_dismantle);
    detailText = (TextView) findViewById(R.id.tv_rp_detail);
    amountText = (TextView) findViewById(R.id.tv_rp_amount);
    closeButton = findViewById(R.id.iv_close);
    closeButton.setOnClickListener(this);
    detailText.setOnClickListener(this);
    dismantleRedImage.setOnClickListener(this);

    headImage = (ImageView) findViewById(R.id.iv_head);
    ImageLoaderHelper.loader.displayImage(imageUrl, headImage, ImageLoaderHelper.displayOptions);
    ownerText = (TextView) findViewById(R.id.tv_red_owner);
    ownerText.setText(redPacketOwner);

    contentText = (TextView) findViewById(R.id.tv_content);
    // showText is the message at first and, after showResult, the amount string.
    contentText.setText(showText);
    renderStatus(status);
  }

  /** 渲染状态 */
  private void renderStatus(int status) {
    // Status 200 shows or hides the detail link by showDetail and, once opened, swaps the red
    // image for the blank one and shows the amount. Codes 3004 to 3008 hide the dismantle area and
    // set a fixed message. Any other code only shows a toast and leaves the views unchanged.
    switch (status) {
      case 200:
        if (showDetail) {
          detailText.setVisibility(View.VISIBLE);
        } else {
          detailText.setVisibility(View.INVISIBLE);
        }
        if (opened == 1) {
          dismantleRedImage.setVisibility(View.INVISIBLE);
          dismantleBlankImage.setVisibility(View.VISIBLE);
          amountText.setVisibility(View.VISIBLE);
          // showText must be a plain decimal here; it is rounded half-up to two places, e.g.
          // "12.345" becomes "12.35" and "5" becomes "5.00".
          BigDecimal bigDecimal = new BigDecimal(showText);
          String amount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
          amountText.setText(amount);
          // Disabling the red image stops further taps from calling the listener again.
          dismantleRedImage.setClickable(false);
          dismantleRedImage.setFocusable(false);
        }
        break;
      // For 3004 the detail link keeps its earlier visibility; 3005 to 3007 show it and 3008 hides
      // it.
      case 3004:
        contentText.setText("等待对方领取!");
        dismantleContainer.setVisibility(View.GONE);
        break;
      case 3005:
        contentText.setText("该红包已超过24小时，如已领取，可在“我的红包”中查看");
        contentText.setTextColor(context.getResources().getColor(R.color.white));
        contentText.setTextSize(16.0f);
        dismantleContainer.setVisibility(View.GONE);
        detailText.setVisibility(View.VISIBLE);
        break;
      case 3006:
        contentText.setText("已领取!");
        dismantleContainer.setVisibility(View.GONE);
        detailText.setVisibility(View.VISIBLE);
        break;
      case 3007:
        contentText.setText("手慢了，红包派完了");
        dismantleContainer.setVisibility(View.GONE);
        detailText.setVisibility(View.VISIBLE);
        break;
      case 3008:
        contentText.setText("跨App不能领取!");
        dismantleContainer.setVisibility(View.GONE);
        detailText.setVisibility(View.INVISIBLE);
        break;
      default:
        DialogUtil.showToast(context, "网络异常!");
        break;
    }
  }

  @Override
  public void show() {
    // super.show() must come first: on the first call it runs onCreate, which assigns
    // contentLayout. A new enter animation is loaded on each show.
    super.show();
    enterAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_dialog_enter);
    enterAnimation.setAnimationListener(animationCallback);
    contentLayout.startAnimation(enterAnimation);
    isShowing = true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_rp_detail:
        ImNavigator.openRedPacketDetail(context, openId);
        // falls through: the dialog closes after opening the detail
      case R.id.iv_close:
        dismiss();
        break;
      case R.id.iv_dismantle_red:
        // The spin starts before the listener runs; dismantleListener must have been set, as it is
        // called without a null check.
        dismantleRedImage.startAnimation(rotateAnimation);
        dismantleListener.onDismantle();
        break;
      default:
        break;
    }
  }

  @Override
  public void dismiss() {
    // isShowing is cleared even when the window is not closed, which happens unless context is an
    // Activity that is not finishing.
    isShowing = false;
    if (context != null && context instanceof Activity) {
      if (!((Activity) context).isFinishing()) {
        try {
          super.dismiss();
        } catch (Exception e) {
          // failures while dismissing are ignored
        }
      }
    }
  }

  public interface OnDismantleListener {
    public void onDismantle();
  }

  /** 清除动画 */
  public void clearDismantleAnimation() {
    // The null check covers calls made before onCreate has assigned the view.
    if (dismantleRedImage != null) {
      dismantleRedImage.clearAnimation();
    }
  }

  /**
   * Call only after the dialog has been shown, since renderStatus touches views set in onCreate;
   * opened and showText are set first so that status 200 reveals the amount.
   */
  public void showResult(int receiveType, String amount, int status) {
    opened = 1;
    showText = amount;
    renderStatus(status);
  }

  final class AnimationCallback implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
      // Animations are told apart by identity, since one callback serves the enter, exit and spin
      // animations.
      if (animation == exitAnimation) {
        Animation enterAnimation2 = AnimationUtils.loadAnimation(context, R.anim.scale_dialog);
        contentLayout.startAnimation(enterAnimation2);
      }
      if (animation == rotateAnimation) {
        animation.cancel();
      }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
  }
}
