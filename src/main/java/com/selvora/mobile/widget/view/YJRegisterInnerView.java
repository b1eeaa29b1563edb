/*
 * Builds and drives a sign-up screen with account and password fields, a show-password toggle, a
 * register button and a button that asks for a generated account. getBaseView produces the view
 * tree, from an inflated layout in portrait or assembled in code otherwise, and initChildView then
 * finds the widgets by resource id and wires their listeners, so each id it looks up must exist in
 * whichever tree was built. Taps become sendAction requests: action 213 carries the trimmed
 * account and password, and action 104 carries no arguments. Replies come back through
 * notifyDataChanged under the same action numbers. They fill the fields or show a toast, and clear
 * the isRegistering flag that blocks repeated submits.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * One onClick serves the title-bar back button, the register button and the generated-account
 * button, telling them apart by reference.
 */
public class YJRegisterInnerView extends YJBaseInnerView implements View.OnClickListener {
   private static final String TAG = "GrRegisterInnerView";
   private EditText mRegisterAccount;
   private EditText mRegisterPassword;
   private ScrollView mScrollView;
   private Button mRegisterButton;
   private Button mAutoRegisterButton;
   private ViewGroup mFrameView;
   private String mAccountText = "";
   /**
    * Mirrors the account field's focus through the listener set in initChildView; while true, a
    * generated-account reply is ignored so it cannot overwrite what the user is typing.
    */
   private boolean isAccountHasFocus = false;
   private CheckBox mShowPasswordCheckBox;
   private TextView mTitleLeftButton;
   /**
    * Set when a register request is sent and cleared by the 213 reply, by any key press and by
    * pause; while it is set, further register taps send nothing.
    */
   private boolean isRegistering = false;
   private Activity mActivity;
   private static boolean mIsCheck = true;
   /**
    * Holds the last generated-account reply that was copied into the fields.
    */
   private FastRegResultBean fastResult;

   public YJRegisterInnerView(Activity activity) {
      super(activity);
      this.mActivity = activity;
   }

   public static void setCheckBoxStute(boolean isCheck) {
      mIsCheck = isCheck;
   }

   @Override
   protected View getBaseView(LayoutInflater inflater) {
      // Both branches return this same frame; they differ only in what is placed inside it.
      this.mFrameView = (ViewGroup) inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);
      ViewGroup baseView;
      // Only portrait takes the inflated layout. Any other value takes the code-built branch.
      if (YJState.get().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
         View view = inflater.inflate(ResLoader.get(getContext()).layout("yj_account_register_quick"), null);
         this.mScrollView = (ScrollView)this.mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
         // A ScrollView accepts a single direct child, so its existing children are removed before
         // the quick-register layout is added.
         this.mScrollView.removeAllViews();
         this.mScrollView.addView(view);
         baseView = this.mFrameView;
      } else {
         // Landscape: the register form is built in code instead of from a layout
         Log.i("customui", "landscape");
         LinearLayout promtlayout = new LinearLayout(this.getContext());
         promtlayout.setId(ResLoader.get(getContext()).id("gr_contorl_center_promtlayout"));
         promtlayout.setOrientation(LinearLayout.VERTICAL);
         LinearLayout.LayoutParams promtparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         TextView promttextview = new TextView(this.getContext());
         promttextview.setTextColor(Color.BLACK);
         promttextview.setTextSize(14.0F);
         promttextview.setText("你可以输入下划线,字母/数字作为用户账号,也可以使用系统为您默认分配的账号。");
         promtlayout.addView(promttextview, promtparams);
         LinearLayout inputLayout = new LinearLayout(this.getContext());
         inputLayout.setId(ResLoader.get(getContext()).id("gr_contorl_center_inputlayout"));
         inputLayout.setOrientation(LinearLayout.VERTICAL);
         // A height of 0 with weight 1 on both rows splits inputLayout's height equally between
         // the account row and the password row, after their margins of 3dp and 3dp plus 10dp.
         LinearLayout.LayoutParams inputparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
         inputparams1.gravity = Gravity.CENTER_VERTICAL;
         inputparams1.setMargins(0, 0, 0, Utils.dip2px(this.getContext(), 3.0F));
         LinearLayout.LayoutParams inputparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
         inputparams2.gravity = Gravity.CENTER_VERTICAL;
         inputparams2.setMargins(0, Utils.dip2px(this.getContext(), 3.0F), 0, Utils.dip2px(this.getContext(), 10.0F));
         LinearLayout usernameinputlayout = new LinearLayout(this.getContext());
         usernameinputlayout.setOrientation(LinearLayout.HORIZONTAL);
         usernameinputlayout.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_inputlayoutbg"));
         LinearLayout.LayoutParams usernameinputtextiewparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         usernameinputtextiewparams.setMargins(Utils.dip2px(this.getContext(), 10.0F), 0, 0, 0);
         TextView usernametextView = new TextView(this.getContext());
         usernametextView.setGravity(Gravity.CENTER_VERTICAL);
         usernametextView.setTextSize(16.0F);
         usernametextView.setTextColor(-5713199);
         usernametextView.setText("用户名:");
         usernameinputlayout.addView(usernametextView, usernameinputtextiewparams);
         LinearLayout.LayoutParams usernameeditextviiewparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         EditText usernameeditextview = new EditText(this.getContext());
         usernameeditextview.setPadding(10, Utils.dip2px(this.getContext(), 3.0F), 10, Utils.dip2px(this.getContext(), 3.0F));
         usernameeditextview.setId(ResLoader.get(getContext()).id("gr_account_register_account"));
         // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor in
         // landscape.
         usernameeditextview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
         usernameeditextview.setGravity(Gravity.CENTER_VERTICAL);
         usernameeditextview.setBackground(null);
         usernameeditextview.setTextSize(16.0F);
         usernameeditextview.setHint("限字母、数字、下划线");
         // The LengthFilter caps input at 12 characters, and the generic username filter drops
         // every character isAllowed rejects, leaving only ASCII digits, letters and underscore.
         // For example, pasting "ab-c d" leaves "abcd".
         usernameeditextview.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12), new LoginFilter.UsernameFilterGeneric() {
            public boolean isAllowed(char c) {
               return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_".indexOf(c) != -1;
            }
         }});
         // The down-focus target is the password field, looked up by the id that is assigned to
         // passwordedittextview below.
         usernameeditextview.setNextFocusDownId(ResLoader.get(getContext()).id("gr_account_register_password"));
         usernameeditextview.setSingleLine(true);
         usernameeditextview.setTextColor(-5713199);
         usernameeditextview.setHighlightColor(-5713199);
         usernameinputlayout.addView(usernameeditextview, usernameeditextviiewparams);
         LinearLayout passwordintputlayout = new LinearLayout(this.getContext());
         passwordintputlayout.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_inputlayoutbg"));
         passwordintputlayout.setOrientation(LinearLayout.HORIZONTAL);
         LinearLayout.LayoutParams passwordinputtextiewparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
         passwordinputtextiewparams.setMargins(Utils.dip2px(this.getContext(), 10.0F), 0, 0, 0);
         passwordinputtextiewparams.gravity = Gravity.CENTER_VERTICAL;
         TextView passwordtextView = new TextView(this.getContext());
         passwordtextView.setTextSize(16.0F);
         passwordtextView.setGravity(Gravity.CENTER);
         passwordtextView.setText("密    码:");
         passwordtextView.setTextColor(-5713199);
         passwordintputlayout.addView(passwordtextView, passwordinputtextiewparams);
         LinearLayout.LayoutParams passwordeditextviewparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         passwordeditextviewparams.gravity = Gravity.CENTER_VERTICAL;
         EditText passwordedittextview = new EditText(this.getContext());
         passwordedittextview.setPadding(10, Utils.dip2px(this.getContext(), 3.0F), 10, Utils.dip2px(this.getContext(), 3.0F));
         passwordedittextview.setId(ResLoader.get(getContext()).id("gr_account_register_password"));
         passwordedittextview.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
         passwordedittextview.setGravity(Gravity.CENTER_VERTICAL);
         passwordedittextview.setTextSize(16.0F);
         passwordedittextview.setBackground(null);
         passwordedittextview.setHint("限至少为6个字符哦");
         // The password gets the same 12-character cap but a character set without the underscore,
         // so typing "abc_1" keeps "abc1". Neither filter enforces a minimum length.
         passwordedittextview.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12), new LoginFilter.UsernameFilterGeneric() {
            public boolean isAllowed(char c) {
               return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1;
            }
         }});
         passwordedittextview.setSingleLine(true);
         passwordedittextview.setTextColor(-5713199);
         passwordedittextview.setHighlightColor(-5713199);
         passwordintputlayout.addView(passwordedittextview, passwordeditextviewparams);
         inputLayout.addView(usernameinputlayout, inputparams1);
         inputLayout.addView(passwordintputlayout, inputparams2);
         RelativeLayout clauselayout = new RelativeLayout(this.getContext());
         clauselayout.setId(ResLoader.get(getContext()).id("gr_contorl_center_clauselayout"));
         // The checkbox is a fixed 25dp square pinned to the left edge of the clause row.
         RelativeLayout.LayoutParams thirdchildsParams = new RelativeLayout.LayoutParams(Utils.dip2px(this.getContext(), 25.0F), Utils.dip2px(this.getContext(), 25.0F));
         thirdchildsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         CheckBox selectshowpasswordCheckBox = new CheckBox(this.getContext());
         // The transparent button hides the stock check glyph so the background drawable draws
         // the box.
         selectshowpasswordCheckBox.setButtonDrawable(android.R.color.transparent);
         selectshowpasswordCheckBox.setId(ResLoader.get(getContext()).id("gr_account_register_show_password"));
         selectshowpasswordCheckBox.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_square_checkbox_button"));
         selectshowpasswordCheckBox.setChecked(true);
         clauselayout.addView(selectshowpasswordCheckBox, thirdchildsParams);
         RelativeLayout.LayoutParams fourthchildsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         fourthchildsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         // RIGHT_OF finds the checkbox through the id set on it above; without that id the label's
         // rule would have no anchor.
         fourthchildsParams.addRule(RelativeLayout.RIGHT_OF, ResLoader.get(getContext()).id("gr_account_register_show_password"));
         fourthchildsParams.setMargins(Utils.dip2px(this.getContext(), 10.0F), 0, 0, 0);
         TextView showpassword = new TextView(this.getContext());
         showpassword.setTextSize(16.0F);
         showpassword.setText("显示密码");
         clauselayout.addView(showpassword, fourthchildsParams);
         LinearLayout buttomLayout = new LinearLayout(this.getContext());
         buttomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
         buttomLayout.setId(ResLoader.get(getContext()).id("gr_contorl_center_buttomlayout"));
         buttomLayout.setOrientation(LinearLayout.HORIZONTAL);
         // Both buttons are 150dp wide and centred in a horizontal row. The 100dp right margin
         // here and the register button's 10dp left margin set the gap between them.
         LinearLayout.LayoutParams randomaccountParams = new LinearLayout.LayoutParams(Utils.dip2px(this.getContext(), 150.0F), ViewGroup.LayoutParams.MATCH_PARENT);
         randomaccountParams.setMargins(0, 0, Utils.dip2px(this.getContext(), 100.0F), 0);
         randomaccountParams.gravity = Gravity.CENTER;
         this.mAutoRegisterButton = new Button(this.getContext());
         // initChildView looks this id up and reassigns mAutoRegisterButton from the tree, so the
         // lookup must find this same button.
         this.mAutoRegisterButton.setId(ResLoader.get(getContext()).id("gr_register_login_button"));
         mAutoRegisterButton.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_register_auto_selector"));
         mAutoRegisterButton.setTextColor(Color.WHITE);
         mAutoRegisterButton.setTextSize(16.0F);
         mAutoRegisterButton.setText("随机账号");
         buttomLayout.addView(this.mAutoRegisterButton, randomaccountParams);
         LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(Utils.dip2px(this.getContext(), 150.0F), ViewGroup.LayoutParams.MATCH_PARENT);
         registerParams.gravity = Gravity.CENTER;
         registerParams.setMargins(Utils.dip2px(this.getContext(), 10.0F), 0, 0, 0);
         // This button is kept only in a local variable; initChildView stores it into
         // mRegisterButton through its id.
         Button registerButton = new Button(this.getContext());
         registerButton.setId(ResLoader.get(getContext()).id("gr_register_button"));
         registerButton.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_login_to_register_selector"));
         registerButton.setText("注册");
         registerButton.setTextColor(Color.WHITE);
         registerButton.setTextSize(16.0F);
         buttomLayout.addView(registerButton, registerParams);
         this.mScrollView = (ScrollView)this.mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
         // The scroll view is taken out of the frame, and the code-built RelativeLayout is added
         // to the frame further down.
         this.mFrameView.removeView(this.mScrollView);
         RelativeLayout parentLayout = new RelativeLayout(this.getContext());
         parentLayout.setPadding(10, 10, 10, 10);
         // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the frame reports its
         // natural height without the scroll view. Subtracting that height from the screen height
         // gives the space the form can use.
         this.mFrameView.measure(0, 0);
         int parentheight = ScreenUtils.getHeight(this.getContext()) - this.mFrameView.getMeasuredHeight();
         // Row heights are slices of parentheight using integer division. With 805 px, the prompt
         // gets 805/8 = 100, the inputs get 100*3 = 300 and the buttons get 100, while the clause
         // row is a fixed 25dp.
         RelativeLayout.LayoutParams promtLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentheight / 8);
         promtLayoutParams.setMargins(Utils.dip2px(this.getContext(), 10.0F), Utils.dip2px(this.getContext(), 10.0F), Utils.dip2px(this.getContext(), 10.0F), 0);
         parentLayout.addView(promtlayout, promtLayoutParams);
         RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentheight / 8 * 3);
         // The BELOW rules rely on the ids set earlier on promtlayout and inputLayout. They chain
         // prompt, then inputs, then clause, while the button row is pinned to the parent's bottom
         // on its own.
         inputLayoutParams.addRule(RelativeLayout.BELOW, ResLoader.get(getContext()).id("gr_contorl_center_promtlayout"));
         inputLayoutParams.setMargins(Utils.dip2px(this.getContext(), 10.0F), 0, Utils.dip2px(this.getContext(), 10.0F), 0);
         parentLayout.addView(inputLayout, inputLayoutParams);
         RelativeLayout.LayoutParams clauseLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this.getContext(), 25.0F));
         clauseLayoutParams.addRule(RelativeLayout.BELOW, ResLoader.get(getContext()).id("gr_contorl_center_inputlayout"));
         clauseLayoutParams.setMargins(Utils.dip2px(this.getContext(), 15.0F), Utils.dip2px(this.getContext(), 10.0F), Utils.dip2px(this.getContext(), 15.0F), 0);
         parentLayout.addView(clauselayout, clauseLayoutParams);
         RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentheight / 8);
         buttonLayoutParams.setMargins(Utils.dip2px(this.getContext(), 20.0F), 0, Utils.dip2px(this.getContext(), 20.0F), Utils.dip2px(this.getContext(), 20.0F));
         buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         parentLayout.addView(buttomLayout, buttonLayoutParams);
         LinearLayout.LayoutParams framLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         this.mFrameView.addView(parentLayout, framLayoutParams);
         baseView = this.mFrameView;
      }

      return baseView;
   }

   protected void initVariable() {
      this.isTitleVisible = false;
      this.isScrollView = false;
   }

   protected void initChildView(View view) {
      // Each widget is found by resource id. A missing id returns null and the setter right after
      // it throws, so getBaseView's tree must contain every one of these ids.
      this.mTitleLeftButton = (TextView)view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
      this.mTitleLeftButton.setText(ResLoader.get(getContext()).string("yj_topbar_ret"));
      this.mTitleLeftButton.setOnClickListener(this);
      TextView title = (TextView)view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
      title.setText("注册");
      this.mRegisterAccount = (EditText)view.findViewById(ResLoader.get(getContext()).id("gr_account_register_account"));
      this.mRegisterPassword = (EditText)view.findViewById(ResLoader.get(getContext()).id("gr_account_register_password"));
      this.mRegisterButton = (Button)view.findViewById(ResLoader.get(getContext()).id("gr_register_button"));
      this.mRegisterButton.setOnClickListener(this);
      this.mAutoRegisterButton = (Button)view.findViewById(ResLoader.get(getContext()).id("gr_register_login_button"));
      this.mAutoRegisterButton.setOnClickListener(this);
      this.mRegisterAccount.setText(this.mAccountText);
      // Keeps isAccountHasFocus in step with the field; notifyDataChanged reads it for action 104.
      this.mRegisterAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               YJRegisterInnerView.this.isAccountHasFocus = true;
            } else {
               YJRegisterInnerView.this.isAccountHasFocus = false;
            }

         }
      });
      this.mShowPasswordCheckBox = (CheckBox)view.findViewById(ResLoader.get(getContext()).id("gr_account_register_show_password"));
      // Checked shows the password as visible text and unchecked masks it. Both input types keep
      // TYPE_CLASS_TEXT, so the keyboard class does not change.
      this.mShowPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               YJRegisterInnerView.this.mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
               YJRegisterInnerView.this.mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

         }
      });
   }

   protected void resume(boolean isCreate, int code) {
   }

   public void onClick(View v) {
      if (this.mRegisterButton == v) {
         // The text is trimmed both for the check and for the request, so " bob " registers as
         // "bob" and a spaces-only field counts as empty.
         if (this.checkInput(this.mRegisterAccount.getText().toString().trim(), this.mRegisterPassword.getText().toString().trim())) {
            this.toRegister(this.getContext(), this.mRegisterAccount.getText().toString().trim(), this.mRegisterPassword.getText().toString().trim());
         } else {
            Toast.makeText(this.getContext(), "请输入用户名或密码！", Toast.LENGTH_SHORT).show();
         }
      } else if (v == this.mTitleLeftButton) {
         this.exitRegister();
         YJInnerViewOperator.getInstance().back(this.getContext());
      }else if (v == this.mAutoRegisterButton){
         // A tap leaves the focus in the account field in touch mode; the user asked for the
         // generated account, so the field gives up focus and takes the reply.
         this.mRegisterAccount.clearFocus();
         this.getRandomAccount(this.mActivity);
      }

   }

   /**
    * Returns true only when both strings are non-empty. It does no length or character check
    * beyond what the input filters already allow.
    */
   public boolean checkInput(String account, String password) {
      return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
   }

   private void toRegister(Context context, final String account, final String password) {
      // While a request is in flight, later taps are dropped silently rather than sending a second
      // request.
      if (!this.isRegistering) {
         this.isRegistering = true;
         Bundle args = new Bundle();
         args.putString("ActionCode.Argument.account", account);
         args.putString("ActionCode.Argument.password", password);
         // The account and password travel under these two keys; the reply arrives in
         // notifyDataChanged under case 213.
         this.sendAction(213, args);
      }

   }

   /**
    * Any key, not only back, clears isRegistering before the event is passed to the base class.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      this.isRegistering = false;
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.exitRegister();
      }

      Log.i(TAG, "GrRegisterInnerView:onKeyDown");
      return super.onKeyDown(keyCode, event);
   }

   private void getRandomAccount(Context context) {
      // The request carries no arguments; the reply is handled in notifyDataChanged under case
      // 104.
      this.sendAction(104, null);
   }

   /**
    * Clears the flag so that a request still pending when the view pauses does not block the next
    * register tap.
    */
   protected void pause() {
      this.isRegistering = false;
      super.pause();
   }

   private void exitRegister() {
   }

   /**
    * Dispatches on the action number used in sendAction and casts data to the reply type for that
    * number; other action numbers are ignored.
    */
   public void notifyDataChanged(int action, Object data) {
      switch(action) {
      case 104:
    	  FastRegResultBean result = (FastRegResultBean) data;
    	  // A null reply or one whose ret is not 1 shows a toast. A reply with ret 1 but an empty
    	  // name, or arriving while the account field has focus, changes nothing and shows
    	  // nothing.
    	  if(result != null && result.getRet() == 1){
    		  if(!TextUtils.isEmpty(result.getUname()) && !isAccountHasFocus){
    			  fastResult = result;
    			  // The null checks cover a reply that arrives before initChildView has looked up
    			  // the fields.
    			  if (mRegisterAccount != null) {
    				  mRegisterAccount.setText(result.getUname());
    			  }
    			  if (mRegisterPassword != null) {
    				  mRegisterPassword.setText(result.getPwd());
    			  }
    		  }
    	  }else{
    		  ToastUtils.toastShow(getContext(), "没有获得默认账号");
    	  }
         break;
      case 213:
         // The flag is cleared before the result is examined, so any reply, successful or not,
         // allows a new attempt. Only ret equal to 1 shows the success toast.
         this.isRegistering = false;
         RegisterResultBean regResult = (RegisterResultBean) data;
         if (regResult != null && regResult.ret==1) {
            ToastUtils.toastShow(this.getContext(),ResLoader.get(getContext()).string("yj_register_success") );
         }
      }

   }
}
