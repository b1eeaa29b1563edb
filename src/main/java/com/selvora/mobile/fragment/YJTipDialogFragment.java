/*
 * Shows a small tip dialog with a message, an optional title and confirm and cancel buttons whose
 * texts come from the fragment's arguments. Callers fill the arguments through setDialogArguments
 * and attach listeners and the hide flag through setters before showing. onCreateView reads the
 * arguments via initArguments and wires the buttons. Every button tap dismisses first, which fires
 * the close listener, and then calls that button's own listener. onStart sizes the window
 * according to the screen's orientation.
 */
package com.selvora.mobile.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.StringHelper;

public class YJTipDialogFragment extends DialogFragment {

    static final String ARGUMENT_TITLE = "YJTipDialogFragment.title";
    static final String ARGUMENT_MESSAGE = "YJTipDialogFragment.msg";
    static final String ARGUMENT_POSITIVE = "YJTipDialogFragment.positiveText";
    static final String ARGUMENT_NEGATIVE = "YJTipDialogFragment.negativeText";

    /**
     * Listeners and isHideNegative live only in fields, not in the arguments, so a fragment
     * recreated by the framework has none of them and its buttons only dismiss.
     */
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener cancelClickListener;
    private DialogInterface.OnDismissListener onCloseListener;

    private String title;
    private String msg;
    private String negativeText;
    private String positiveText;
    private boolean isHideNegative = false;

    public void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public void setCancelClickListener(DialogInterface.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setCloseClickListener(DialogInterface.OnDismissListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void hideNegativeButton(boolean isHideNegative) {
        this.isHideNegative = isHideNegative;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ResLoader.get(this.getActivity()).style("yj_TipDialog"));
    }

    /**
     * The shorter overloads pass null for the missing values, and null values never reach the
     * bundle.
     */
    public void setDialogArguments(String msg) {
        setDialogArguments(msg, null, null);
    }

    public void setDialogArguments(String msg, String positiveText, String negativeText) {
        setDialogArguments(null, msg, positiveText, negativeText);
    }

    /**
     * Only values that pass StringHelper.isNotBlank are stored, so the layout's own texts remain
     * for the rest.
     */
    public void setDialogArguments(String title, String msg, String positiveText, String negativeText) {
        Bundle bundle = new Bundle();
        if (StringHelper.isNotBlank(title)) {
            bundle.putString(ARGUMENT_TITLE, title);
        }
        if (StringHelper.isNotBlank(msg)) {
            bundle.putString(ARGUMENT_MESSAGE, msg);
        }
        if (StringHelper.isNotBlank(positiveText)) {
            bundle.putString(ARGUMENT_POSITIVE, positiveText);
        }
        if (StringHelper.isNotBlank(negativeText)) {
            bundle.putString(ARGUMENT_NEGATIVE, negativeText);
        }

        // Replaces any earlier arguments completely, so a second call drops values the first call
        // set.
        this.setArguments(bundle);
    }

    private void initArguments() {
        Bundle bundle = getArguments();

        // Missing keys read as "", which the isNotBlank checks in onCreateView skip; with no
        // bundle at all the fields stay null.
        if (bundle != null) {
            this.title = bundle.getString(ARGUMENT_TITLE, "");
            this.msg = bundle.getString(ARGUMENT_MESSAGE, "");
            this.positiveText = bundle.getString(ARGUMENT_POSITIVE, "");
            this.negativeText = bundle.getString(ARGUMENT_NEGATIVE, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initArguments();

        View view = inflater.inflate(ResLoader.get(getActivity()).layout("yj_tip_dialogfragment"), container);
        TextView tv_msg = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_tip_dialogfragment_msg"));
        tv_msg.setText(this.msg);

        Button btn_cancel = (Button) view.findViewById(ResLoader.get(getActivity()).id("gr_tip_dialogfragment_cancel_btn"));
        Button btn_confirm = (Button) view.findViewById(ResLoader.get(getActivity()).id("gr_tip_dialogfragment_confirm_btn"));

        //modify the title for this popup
        if (StringHelper.isNotBlank(title)) {
        	TextView tvTitle= (TextView) view.findViewById(ResLoader.get(getActivity()).id("yj_tip_tv_title"));
        	tvTitle.setText(title);
        }
        //modify confirm button text
        if (StringHelper.isNotBlank(positiveText)) {
            btn_confirm.setText(positiveText);
        }
        //modify cancel button text
        if (StringHelper.isNotBlank(negativeText)) {
            btn_cancel.setText(negativeText);
        }

        // The separator is hidden together with the cancel button so the confirm button stands
        // alone.
        if (isHideNegative) {
            btn_cancel.setVisibility(View.GONE);
            view.findViewById(ResLoader.get(getActivity()).id("yj_tip_dialogfragment_separator")).setVisibility(View.GONE);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing first means onCloseListener runs before cancelClickListener. This
                // button reports BUTTON_NEUTRAL, not BUTTON_NEGATIVE.
                dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every call through this method, including both button taps, notifies onCloseListener.
        if (onCloseListener != null) {
            onCloseListener.onDismiss(getDialog());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers closing by the back key or an outside touch, which does not pass through dismiss,
        // so the close listener still hears about it.
        super.onCancel(dialog);
        if (onCloseListener != null) {
            onCloseListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        // Landscape uses 55% of each side, so 1920 by 1080 gives 1056 by 594. Portrait uses 80% of
        // the width and 30% of the height, so 1080 by 1920 gives 864 by 576.
        if (metric.widthPixels > metric.heightPixels) {
            getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.55), (int) (metric.heightPixels * 0.55));
        } else {
            getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.8), (int) (metric.heightPixels * 0.3));
        }
    }
}
