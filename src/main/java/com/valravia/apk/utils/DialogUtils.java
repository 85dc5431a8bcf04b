/*
 * Static factory methods that build the app's pop-up dialogs. Each one inflates a layout, wraps it
 * in a dialog (mostly KKdDialog with the TransparentDialog style) and sets how the dialog may be
 * dismissed. Cancel buttons close the dialog themselves, while action buttons are handed to a
 * caller-supplied listener, which tells them apart by view id. Most factories return the dialog
 * without showing it; toLoadDialog and selectDialogForJianwei call show() themselves. The
 * verification-code dialog and countRemove share the static count, timer and mTimerTask, and every
 * close or confirm path resets them so the next countdown starts again from 60.
 */
package com.valravia.apk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.activity.CrmWebActivity;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.share.ShareView;
import com.valravia.apk.view.KKdDialog;
import com.valravia.apk.view.PickerView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Layouts are always inflated with a null parent, because the dialog window supplies the parent
 * only later through setContentView; the lint warning about that is suppressed for the whole
 * class.
 */
@SuppressLint("InflateParams")
public class DialogUtils {

	/**
	 * The no-argument Handler binds to the Looper of the thread that first initializes
	 * DialogUtils. countRemove posts each tick through it so that TextView changes run on that
	 * thread and not on the Timer's background thread.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Back key and outside taps are both disabled, so the dialog closes only through its cancel
	 * button or through whatever the caller's confirm listener does.
	 */
	public static Dialog signOutCompanyDialog(Context ctx, OnSingleClickListener mOnClickListener) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.signout_company_dialog, null);
		TextView cancle_bt = view.findViewById(R.id.cancle_bt);
		TextView confirm_bt = view.findViewById(R.id.confirm_bt);
		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		confirm_bt.setOnClickListener(mOnClickListener);
		return mDialog;
	}

	/**
	 * Shows phone_num and lets the user request and then submit a verification code. Tapping send
	 * calls mSendVcode and starts the shared 60-second countdown on the send button. Tapping
	 * confirm passes the trimmed code to quitConfirm and resets the countdown. The close icon
	 * cancels the dialog and resets the countdown as well.
	 */
	public static Dialog signOutValidateIDDialog(Context ctx, String phone_num, final QuitConfirm quitConfirm,
	                                             final SendVcode mSendVcode) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.validate_id_dialog, null);
		ImageView cancle_bt = view.findViewById(R.id.cancle_bt);
		final TextView confirm_bt = view.findViewById(R.id.confirm_bt);
		TextView phone_num_tv = view.findViewById(R.id.phone_num_tv);
		final TextView send_msg_bt = view.findViewById(R.id.send_msg_bt);
		final EditText vercode_edt = view.findViewById(R.id.vercode_edt);
		phone_num_tv.setText(phone_num);
		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				// Stopping and nulling the static timer and task here keeps a running countdown
				// from going on updating this dialog's button after it is gone. It also makes the
				// next countRemove build a fresh Timer.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (mTimerTask != null) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
				// Restores the full 60 seconds so the next dialog's countdown does not continue
				// from wherever this one stopped.
				count = 60;
			}
		});
		send_msg_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// The caller's request runs first; the button is then disabled and the countdown
				// starts, so the user cannot tap send again until it ends.
				mSendVcode.onSendVcode();
				countRemove(send_msg_bt);
			}
		});
		confirm_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// The dialog is not closed here; the QuitConfirm implementation decides whether
				// the code is accepted and must close the dialog itself.
				quitConfirm.onQuitConfirm(vercode_edt.getText()
						.toString()
						.trim());
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (mTimerTask != null) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
				count = 60;
				// Confirming ends the countdown at once, so the send button becomes tappable again
				// straight away with the resend label.
				send_msg_bt.setText("重新发送");
				send_msg_bt.setClickable(true);
			}
		});
		return mDialog;
	}

	/**
	 * Seconds left on the send-button countdown. It is shared by every verification dialog and put
	 * back to 60 whenever a countdown finishes or is reset.
	 */
	public static int count = 60;
	public static final int COUNT_MOVE = 1;
	/**
	 * Both timer and mTimerTask are null while no countdown runs; countRemove creates them and
	 * every reset path cancels and nulls them again.
	 */
	public static Timer timer;
	public static TimerTask mTimerTask;

	/**
	 * Disables the button and schedules a tick every 1000 ms, the first one at once. Each tick
	 * shows count and then decrements it. Starting from 60, ticks at 0 s through 59 s show 60 down
	 * to 1, leaving count at 0. The tick at about 60 s then restores the resend label, re-enables
	 * the button, cancels the timer and resets count to 60.
	 */
	public static void countRemove(final TextView send_msg_bt) {
		send_msg_bt.setClickable(false);
		send_msg_bt.setText(count + "s后重发");
		// An existing Timer is reused; a Timer that has been cancelled cannot schedule again,
		// which is why the cancel paths always null it.
		if (timer == null) {
			timer = new Timer();
		}
		// A TimerTask can be scheduled only once. The code relies on the button staying
		// unclickable until this task has been cancelled and nulled, so that a second call never
		// reschedules the same task.
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Timer runs run() on its own background thread, so the view update is moved
					// to the handler's thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (count != 0) {
								send_msg_bt.setText(count + "s后重发");
								count--;
							} else if (count == 0) {
								send_msg_bt.setText("重新发送");
								send_msg_bt.setClickable(true);
								// The task and timer are cancelled and cleared before count is
								// reset, so the next countRemove builds new ones instead of
								// rescheduling cancelled objects.
								if (mTimerTask != null) {
									mTimerTask.cancel();
									mTimerTask = null;
								}
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								count = 60;
							}
						}
					});
				}
			};
		}
		timer.schedule(mTimerTask, 0, 1000);
	}

	public QuitConfirm		quitConfirm;

	public void setQuitConfirm(QuitConfirm quitConfirm) {
		this.quitConfirm = quitConfirm;
	}

	public SendVcode		mSendVcode;

	public void setmSendVcode(SendVcode mSendVcode) {
		this.mSendVcode = mSendVcode;
	}

	/**
	 * Receives the trimmed text from the code field when the verification dialog's confirm button
	 * is tapped.
	 */
	public interface	QuitConfirm {
		void onQuitConfirm(String vcode);
	}

	/**
	 * Called when the send button is tapped, just before the countdown starts.
	 */
	public interface	SendVcode {
		void onSendVcode();
	}

	/**
	 * Both action buttons share mClickListener, but their labels depend on type. With type 1,
	 * no_prompt_bt reads as "use directly" and check_course_bt as "view tutorial", and tips fills
	 * the prompt. With any other type, no_prompt_bt becomes "view tutorial", check_course_bt
	 * becomes "create company", and tips is not shown. The listener therefore has to know type to
	 * map a view id to an action.
	 */
	public static Dialog warningDialog(Context ctx, int type, String tips, OnSingleClickListener mClickListener) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.warning_dialog, null);
		ImageView cancle_bt = view.findViewById(R.id.cancle_bt);
		TextView no_prompt_bt = view.findViewById(R.id.no_prompt_bt);
		TextView check_course_bt = view.findViewById(R.id.check_course_bt);
		TextView mPromptTv = view.findViewById(R.id.prompt_tv);
		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		if (type == 1) {
			no_prompt_bt.setText("直接使用");
			check_course_bt.setText("查看教程");
			mPromptTv.setText(tips);
		} else {
			no_prompt_bt.setText("查看教程");
			check_course_bt.setText("创建公司");
		}
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		no_prompt_bt.setOnClickListener(mClickListener);
		check_course_bt.setOnClickListener(mClickListener);
		return mDialog;
	}

	/**
	 * Confirm goes to the caller's listener, which must also close the dialog; cancel only closes
	 * it.
	 */
	public static Dialog salesRecordDelDialog(Context ctx, OnSingleClickListener mClickListener) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sales_record_deldialog, null);
		TextView cancle_bt = view.findViewById(R.id.cancle_bt);
		TextView confirm_bt = view.findViewById(R.id.confirm_bt);
		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		confirm_bt.setOnClickListener(mClickListener);
		return mDialog;
	}

	/**
	 * Shows phone_num above the cancel and confirm buttons. Confirm is forwarded, and the listener
	 * is responsible for placing the call and closing the dialog.
	 */
	public static Dialog callPhoneDialog(Context ctx, String phone_num, OnSingleClickListener mClickListener) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.call_phone_dialog, null);
		TextView cancle_bt = view.findViewById(R.id.cancle_bt);
		TextView confirm_bt = view.findViewById(R.id.confirm_bt);
		TextView phone_num_tv = view.findViewById(R.id.phone_num_tv);
		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		phone_num_tv.setText(phone_num);
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		confirm_bt.setOnClickListener(mClickListener);
		return mDialog;
	}

    /**
     * Uses the same layout as callPhoneDialog but blanks prompt_tv, so only the number and the two
     * buttons carry text.
     */
    public static Dialog callPhoneDialogC(Context ctx, String phone_num, OnSingleClickListener mClickListener) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.call_phone_dialog, null);
        TextView mPromptTv = view.findViewById(R.id.prompt_tv);
        TextView cancle_bt = view.findViewById(R.id.cancle_bt);
        TextView confirm_bt = view.findViewById(R.id.confirm_bt);
        TextView phone_num_tv = view.findViewById(R.id.phone_num_tv);
        final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        phone_num_tv.setText(phone_num);
        mPromptTv.setText("");
        cancle_bt.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {
                if (mDialog != null) {
                    mDialog.cancel();
                }
            }
        });
        confirm_bt.setOnClickListener(mClickListener);
        return mDialog;
    }

	/**
	 * Same cancel and confirm wiring as callPhoneDialog, built on the send-message layout.
	 */
	public static Dialog sendMessageDialog(Context ctx, String phone_num, OnSingleClickListener mClickListener) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.send_message_dialog, null);
		TextView cancle_bt = view.findViewById(R.id.cancle_bt);
		TextView confirm_bt = view.findViewById(R.id.confirm_bt);
		TextView phone_num_tv = view.findViewById(R.id.phone_num_tv);
		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		phone_num_tv.setText(phone_num);
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		confirm_bt.setOnClickListener(mClickListener);
		return mDialog;
	}

	/**
	 * For each of hideReplaceLeader, hideReturn and hideDelete, a value of 1 hides the matching
	 * button together with its divider. Any other value shows both. str labels return_bt.
	 */
	public static Dialog moreDialog(Context ctx, String str, int hideReplaceLeader, int hideReturn, int hideDelete,
	                                OnSingleClickListener mClickListener) {
		// The three action buttons share mClickListener and are told apart by id; follow_in_bt is
		// left exactly as the layout defines it. For example, hideReplaceLeader=1, hideReturn=0
		// and hideDelete=0 leaves only the return and delete rows and their dividers on screen.
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.more_dialog, null);
		TextView replace_leader_bt = view.findViewById(R.id.replace_leader_bt);
		TextView return_bt = view.findViewById(R.id.return_bt);
		return_bt.setText(str);
		TextView delete_bt = view.findViewById(R.id.delete_bt);
		TextView cancle_bt = view.findViewById(R.id.cancle_bt);
		View mReturnBtLine = view.findViewById(R.id.return_bt_line);
		View mReplaceLeaderBtLine = view.findViewById(R.id.replace_leader_bt_line);
		View mDeleteBtLine = view.findViewById(R.id.delete_bt_line);
		if (hideReplaceLeader == 1) {
			replace_leader_bt.setVisibility(View.GONE);
            mReplaceLeaderBtLine.setVisibility(View.GONE);
		} else {
			replace_leader_bt.setVisibility(View.VISIBLE);
            mReplaceLeaderBtLine.setVisibility(View.VISIBLE);
		}
		if (hideReturn == 1) {
            return_bt.setVisibility(View.GONE);
            mReturnBtLine.setVisibility(View.GONE);
		} else {
            return_bt.setVisibility(View.VISIBLE);
            mReturnBtLine.setVisibility(View.VISIBLE);
		}
		if (hideDelete == 1) {
            delete_bt.setVisibility(View.GONE);
            mDeleteBtLine.setVisibility(View.GONE);
		} else {
            delete_bt.setVisibility(View.VISIBLE);
            mDeleteBtLine.setVisibility(View.VISIBLE);
		}
		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		replace_leader_bt.setOnClickListener(mClickListener);
		return_bt.setOnClickListener(mClickListener);
		delete_bt.setOnClickListener(mClickListener);
		return mDialog;
	}

	/**
	 * Uses the same layout as moreDialog. str labels the return button and mZFtext labels the
	 * delete button. type 1 hides the follow-in row and its divider, and any other value shows
	 * them. Every other row keeps the layout's default visibility. All four action buttons go to
	 * one listener, keyed by id.
	 */
	public static Dialog moreDialogC(Context ctx, String str,String mZFtext, int type, OnSingleClickListener mClickListener) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.more_dialog, null);
        TextView mFollowInBt = view.findViewById(R.id.follow_in_bt);
        View mFollowInBtLine = view.findViewById(R.id.follow_in_bt_line);
		TextView replace_leader_bt = view.findViewById(R.id.replace_leader_bt);
		TextView return_bt = view.findViewById(R.id.return_bt);
		return_bt.setText(str);
		TextView delete_bt = view.findViewById(R.id.delete_bt);
		TextView cancle_bt = view.findViewById(R.id.cancle_bt);
        delete_bt.setText(mZFtext);
		if (type == 1) {
            mFollowInBt.setVisibility(View.GONE);
            mFollowInBtLine.setVisibility(View.GONE);
		} else {
            mFollowInBt.setVisibility(View.VISIBLE);
            mFollowInBtLine.setVisibility(View.VISIBLE);
		}

		final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		cancle_bt.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		replace_leader_bt.setOnClickListener(mClickListener);
		return_bt.setOnClickListener(mClickListener);
		delete_bt.setOnClickListener(mClickListener);
		mFollowInBt.setOnClickListener(mClickListener);
		return mDialog;
	}

	/**
	 * m is a 1-based month and is converted to the 0-based month DatePickerDialog expects; for
	 * example, m=3 is passed as 2 for March. The minimum date is set to one second before now, so
	 * only today and later days can be picked.
	 */
	@SuppressLint("NewApi")
	public static DatePickerDialog DateDialog(Context ctx, int y, int m, int d, DatePickerDialog.OnDateSetListener dateSetListener) {
		DatePickerDialog dialog = new DatePickerDialog(ctx, DatePickerDialog.THEME_HOLO_DARK, dateSetListener, y, (m - 1),
				d);
		// DatePicker.setMinDate exists only from API 11, so the limit is skipped on older
		// versions.
		if (Build.VERSION.SDK_INT >= 11) {
			dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);// 设置最小日期为当前系统时间
		}
		return dialog;
	}
	/**
	 * Shows itself before returning. If the animated GIF cannot be loaded, the error is printed
	 * and the layout's own image stays in place. Any exception from show() is swallowed, so the
	 * returned dialog may not be on screen. Outside taps are ignored, but the back key can still
	 * cancel it.
	 */
	public static Dialog toLoadDialog(Context context, String content) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.toloaddialog, null);
		TextView details = view.findViewById(R.id.details);
		ImageView progressbar = view.findViewById(R.id.progressbar);
		try {
			GifDrawable gifFromResource = new GifDrawable(context.getResources(), R.drawable.loading_gif);
			progressbar.setImageDrawable(gifFromResource);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		details.setText(content);
		final Dialog mDialog = new KKdDialog(context, R.style.TransparentDialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		try {
			mDialog.show();
		} catch (Exception e) {
		}
		return mDialog;

	}

	/**
	 * Holds the picker's current value. It is set when selectDialogForJianwei opens, updated on
	 * every scroll, and written back to the TextView on confirm.
	 */
	public static String CurFLAG = "";

	/**
	 * Rotates the caller's list in place so the TextView's current value sits at index size/2; if
	 * the value is not found, index 0 is used. For [A,B,C,D,E] with E current, i_flag=4 exceeds 2,
	 * so A and B move to the end, giving [C,D,E,A,B] with E at index 2. The rotation changes the
	 * list the caller passed in.
	 */
	public static Dialog selectDialogForJianwei(final Context context, List<String> list, final TextView tv_content) {
		CurFLAG = tv_content.getText()
				.toString();
		final String city_old = tv_content.getText()
				.toString();
		int i_flag = 0;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_city_picker, null);
		PickerView pv = (PickerView) view.findViewById(R.id.pv);

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)
					.equals(CurFLAG)) {
				i_flag = i;
				break;
			}
		}
		if (i_flag > list.size() / 2) {
			for (int i = 0; i < i_flag - list.size() / 2; i++) {
				String ss = list.get(0);
				list.remove(0);
				list.add(ss);
			}
		} else if (i_flag < list.size() / 2) {
			for (int i = 0; i < list.size() / 2 - i_flag; i++) {
				String ss = list.get(list.size() - 1);
				list.remove(list.size() - 1);
				list.add(0, ss);
			}
		}
		pv.setData(list);
		pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				CurFLAG = text;
			}
		});
		// A plain Dialog is used here, so it keeps the default cancel-on-back behaviour.
		final Dialog mDialog = new Dialog(context, R.style.TransparentDialog);
		OnSingleClickListener mClickListener = new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				switch (v.getId()) {
				case R.id.tv_cancle:
					if (mDialog != null) {
						mDialog.cancel();
					}
					break;
				// Writes the picked value into tv_content and closes. The web page reloads only
				// when the value differs from the one shown at opening, and context must then be a
				// CrmWebActivity.
				case R.id.tv_sure:
					tv_content.setText(CurFLAG);
					if (mDialog != null) {
						mDialog.cancel();
					}
					if (!city_old.equals(CurFLAG)) {
						// Three known city labels each switch to their own H5 page. Any other
						// value keeps the current URL, although loadweb still reloads it.
						if (CurFLAG.equals("上海")) {
							((CrmWebActivity) context).setUrl(Environment.getH5Url() + "crmapploadCotteesh.html");
						} else if (CurFLAG.equals("北京")) {
							((CrmWebActivity) context).setUrl(Environment.getH5Url() + "crmapploadCotteebj.html");
						} else if (CurFLAG.equals("郑州")) {
							((CrmWebActivity) context).setUrl(Environment.getH5Url() + "crmapploadCotteezz.htm");
						}
						((CrmWebActivity) context).loadweb();
					}
					break;
				}
			}
		};
		view.findViewById(R.id.tv_cancle)
				.setOnClickListener(mClickListener);
		view.findViewById(R.id.tv_sure)
				.setOnClickListener(mClickListener);
		mDialog.setContentView(view);
		// Unlike most factories here, this one shows the dialog before returning it.
		mDialog.show();
		return mDialog;
	}

	/**
	 * All four clickable views, including the dimiss_rl background, go to the same listener, so
	 * closing the dialog is up to the caller. Both map options start hidden, and each appears only
	 * if its app package is installed. The divider appears only when both apps are installed.
	 */
	public static Dialog showThirdPartyMap(Context ctx,OnSingleClickListener mOnClickListener) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.thirdpartymap_dialog, null);

        TextView baiduView = view.findViewById(R.id.baidu);
        TextView gaodeView = view.findViewById(R.id.gaode);
		TextView dimis = view.findViewById(R.id.dimis);
        RelativeLayout dimiss_rl = view.findViewById(R.id.dimiss_rl);
        baiduView.setOnClickListener(mOnClickListener);
        gaodeView.setOnClickListener(mOnClickListener);
		dimis.setOnClickListener(mOnClickListener);
        dimiss_rl.setOnClickListener(mOnClickListener);
        View line1 = view.findViewById(R.id.line1);

        baiduView.setVisibility(View.GONE);
        gaodeView.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);

        //百度地图
        if(SystemUtils.isAvilible(ctx, "com.baidu.BaiduMap")){
            baiduView.setVisibility(View.VISIBLE);
        }
        //高德地图
        if(SystemUtils.isAvilible(ctx, "com.autonavi.minimap")){
            gaodeView.setVisibility(View.VISIBLE);
        }
        //百度和高德都有
        if(SystemUtils.isAvilible(ctx, "com.baidu.BaiduMap") && SystemUtils.isAvilible(ctx, "com.autonavi.minimap")){
            line1.setVisibility(View.VISIBLE);
        }

        final Dialog mAlertDialog = new KKdDialog(ctx, R.style.TransparentDialog);
        mAlertDialog.setContentView(view);
        mAlertDialog.setCanceledOnTouchOutside(false);
        return mAlertDialog;
    }

    /**
     * type 0 shows the failure icon and text, type 1 the success ones; any other value keeps
     * whatever the layout defines. Only the confirm button closes the dialog.
     */
    public static Dialog addStaffResultDialog(Context context, int type) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_addstaff_result, null);
        ImageView mResultIcon = view.findViewById(R.id.result_icon);
        TextView mResultTv = view.findViewById(R.id.result_tv);
        TextView mConfirmBt = view.findViewById(R.id.confirm_bt);
        final Dialog mDialog = new KKdDialog(context, R.style.TransparentDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        if (0 == type) {//添加失败
            mResultIcon.setImageResource(R.drawable.icon_add_staff_failed);
            mResultTv.setText("添加失败，请重试！");
        }
        else if (1 == type) {//添加成功
            mResultIcon.setImageResource(R.drawable.icon_add_staff_success);
            mResultTv.setText("添加成功！");
        }
        mConfirmBt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mDialog != null) {
                    mDialog.cancel();
                }
            }
        });
        return mDialog;
    }

    //获取通讯录失败
    public static Dialog getAddressBookFailedDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_obtain_ab_failed, null);
        TextView view1 = view.findViewById(R.id.result_icon);
        TextView view2 =  view.findViewById(R.id.result_tv);
        TextView mConfirmBt = view.findViewById(R.id.confirm_bt);
        final Dialog mDialog = new KKdDialog(context, R.style.TransparentDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mConfirmBt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mDialog != null) {
                    mDialog.cancel();
                }
            }
        });
        return mDialog;
    }

    /**
     * Width matches the parent and height wraps the ShareView. Each share action first calls the
     * matching method on nShareCallback and then closes the dialog. Taps on the "other" area or
     * outside the dialog also close it.
     */
    public static Dialog generateShareActDialog(Context ctx, ShareView.ShareCallback nShareCallback) {
        ShareView view = new ShareView(ctx);
        final Dialog mAlertDialog = new KKdDialog(ctx, R.style.TransparentDialogAlter);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAlertDialog.setContentView(view, params);
        mAlertDialog.setCanceledOnTouchOutside(true);
        view.setShareCallback(new ShareView.ShareCallback() {
            @Override
            public void onShareToWxCycle() {
                nShareCallback.onShareToWxCycle();
                mAlertDialog.cancel();
            }

            @Override
            public void onShareToWx() {
                nShareCallback.onShareToWx();
                mAlertDialog.cancel();
            }

            @Override
            public void onShareToQzone() {
                nShareCallback.onShareToQzone();
                mAlertDialog.cancel();
            }

            @Override
            public void onShareToQQ() {
                nShareCallback.onShareToQQ();
                mAlertDialog.cancel();
            }
        });
        view.findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
        return mAlertDialog;
    }

    /**
     * Both buttons go to the caller's listener, so even cancel does not close the dialog unless
     * the listener does.
     */
    public static Dialog addCusReqDialog(Context ctx, OnSingleClickListener mClickListener) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_add_cus, null);
        TextView cancle_bt = view.findViewById(R.id.cancle_bt);
        TextView confirm_bt = view.findViewById(R.id.confirm_bt);
        final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        cancle_bt.setOnClickListener(mClickListener);
        confirm_bt.setOnClickListener(mClickListener);
        return mDialog;
    }

    /**
     * mustUpdateStatus 0 shows the close control and 1 hides it; any other value keeps the layout
     * default. tv is cleared and versionDesc fills the scrolling text. Close and the update button
     * both go to mOnClickListener.
     */
    public static Dialog updateDialog(final Context ctx, String versionDesc, int mustUpdateStatus, String appVersion, View.OnClickListener mOnClickListener) {
        View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_update_dialog, null);

        ScrollView scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        View close = view.findViewById(R.id.close);
        TextView tv_versionCode = (TextView) view.findViewById(R.id.tv);
        TextView tv_versionDesc = (TextView) view.findViewById(R.id.tv_versionDesc);

        tv_versionCode.setText("");
        tv_versionDesc.setText(versionDesc);

        if (mustUpdateStatus == 0) {
            close.setVisibility(View.VISIBLE);
        } else if (mustUpdateStatus == 1) {
            close.setVisibility(View.GONE);
        }

        final Dialog mDialog = new KKdDialog(ctx, R.style.TransparentDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//返回键：关闭弹窗，强制更新时退出应用
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so the dialog's own cancel handling
                // does not also act. Any other key returns false and keeps its default handling.
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                    // For a forced update, ctx must be an Activity; it is finished and the process
                    // exits.
                    if (mustUpdateStatus == 1) {
                        ((Activity) ctx).finish();
                        System.exit(0);
                    }
                    flag = true;
                }
                return flag;
            }
        });
        close.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.bottom_toUpdate).setOnClickListener(mOnClickListener);
        return mDialog;
    }

    /**
     * Only the dimiss view is wired, and it goes to the caller's listener. Back-key cancel keeps
     * the Dialog default, while outside taps are ignored.
     */
    public static Dialog downloadAPKDialog(Context ctx, String title, View.OnClickListener mOnClickListener) {
        View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.downloadapkdialog_layout, null);
        TextView title_tv = (TextView) view.findViewById(R.id.title);
        title_tv.setText(title);
        view.findViewById(R.id.dimiss).setOnClickListener(mOnClickListener);
        final Dialog mAlertDialog = new KKdDialog(ctx, R.style.TransparentDialog);
        mAlertDialog.setContentView(view);
        mAlertDialog.setCanceledOnTouchOutside(false);
        return mAlertDialog;
    }

    /**
     * Built as a plain Dialog with the Dialog style, showing rid as its message. The
     * cancel_deletebank, confirm_deletebank and redownload views all share confirmListener, which
     * must branch on view id. Back and outside taps are disabled.
     */
    public static Dialog haveDownloadedDialog(Context ctx, String rid, View.OnClickListener confirmListener) {
        View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_downloaded, null);

        Dialog mAlertDialog = new Dialog(ctx, R.style.Dialog);
        TextView tvContent = (TextView) view.findViewById(R.id.dialog_message_deletebank);
        tvContent.setText(rid);
        mAlertDialog.setContentView(view);
        TextView confirmBtn = (TextView) view.findViewById(R.id.cancel_deletebank);
        confirmBtn.setOnClickListener(confirmListener);
        TextView cancelBtn = (TextView) view.findViewById(R.id.confirm_deletebank);
        cancelBtn.setOnClickListener(confirmListener);
        TextView redownload = (TextView) view.findViewById(R.id.redownload);
        redownload.setOnClickListener(confirmListener);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        return mAlertDialog;
    }

}
