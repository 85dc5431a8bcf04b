/*
 * Shows one lender's detail record as a column of label and value rows. onAttach keeps the host
 * activity, onCreateView inflates the layout, and initView stores each row's container and its
 * value TextView in fields. updateUI is called from outside with a LenderBean and shows or hides
 * each row depending on whether its value is empty. Because updateUI writes straight into those
 * fields, it may only be called after onCreateView has run.
 */
package com.valravia.apk.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.ListPoolDetailData;

/**
 * 功能： 订单池
 */
public class PoolOrderDetailFragment extends Fragment {

  /**
   * Host activity, captured in onAttach before any view exists.
   */
  private Activity mCurActivity;
  /**
   * Root of the inflated layout; every findViewById in initView searches under it, so it must be
   * set before initView runs.
   */
  private View mContentView;
  /**
   * The name has no container row, unlike the fields below, so nothing here can hide it.
   */
  private TextView tvNameDetailFm;
  /**
   * Each rel_* field is a whole row (label plus value) whose visibility updateUI toggles, paired
   * with the tv* field that holds the row's value text.
   */
  private View rel_idcard_detail_fm;
  private TextView tvIdcardDetailFm;
  private View rel_phone_detail_fm;
  private TextView tvPhoneDetailFm;
  private View rel_loanertype_detail_fm;
  private TextView tvLoanertypeDetailFm;
  private View rel_loanerlevel_detail_fm;
  private TextView tvLoanerlevelDetailFm;
  private View rel_from_detail_fm;
  private TextView tvFromDetailFm;
  private View rel_company_detail_fm;
  private TextView tvCompanyDetailFm;
  private View rel_companyAddress_detail_fm;
  private TextView tvCompanyAddressDetailFm;
  private View rel_bumen_detail_fm;
  private TextView tvBumenDetailFm;
  private View rel_email_detail_fm;
  private TextView tvEmailDetailFm;
  private View rel_companyWeb_detail_fm;
  private TextView tvCompanyWebDetailFm;
  private View rel_companyPhone_detail_fm;
  private TextView tvCompanyPhoneDetailFm;
  private View rel_poolgs_detail_fm;
  private TextView tvPoolgsDetailFm;
  private View rel_fzr_detail_fm;
  private TextView tvFzrDetailFm;
  private View rel_szbm_detail_fm;
  private TextView tvSzbmDetailFm;
  /**
   * Row and text for the update time, handled by the same show or hide rule as the other optional
   * rows.
   */
  private View rel_lasttime_detail_fm;
  private TextView tv_lasttime_detail_fm;

  @Override
  public void onAttach(Activity activity) {
    // The superclass call comes first so the fragment is fully attached before the activity
    // reference is kept.
    super.onAttach(activity);
    mCurActivity = activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The container is passed only to supply layout parameters; attachToRoot is false because the
    // fragment manager adds the returned view to the container itself, and attaching it here as
    // well would add it twice.
    mContentView = inflater.inflate(R.layout.fragment_detail_order_pool, container, false);
    // Runs before the view is returned, so every row field is filled before anyone can call
    // updateUI.
    initView();
    return mContentView;
  }

  /**
   * Looks up the name TextView and then, for each optional field, its container row and its value
   * TextView. The rows are looked up in the same order updateUI fills them.
   */
  private void initView() {
    // The casts assume the layout declares TextViews at these ids. If an id is missing,
    // findViewById returns null and the failure only appears later, as a NullPointerException
    // inside updateUI.
    tvNameDetailFm = (TextView) mContentView.findViewById(R.id.tv_name_detail_fm);
    rel_idcard_detail_fm = mContentView.findViewById(R.id.rel_idcard_detail_fm);
    tvIdcardDetailFm = (TextView) mContentView.findViewById(R.id.tv_idcard_detail_fm);
    rel_phone_detail_fm = mContentView.findViewById(R.id.rel_phone_detail_fm);
    tvPhoneDetailFm = (TextView) mContentView.findViewById(R.id.tv_phone_detail_fm);
    rel_loanertype_detail_fm = mContentView.findViewById(R.id.rel_loanertype_detail_fm);
    tvLoanertypeDetailFm = (TextView) mContentView.findViewById(R.id.tv_loanertype_detail_fm);
    rel_loanerlevel_detail_fm = mContentView.findViewById(R.id.rel_loanerlevel_detail_fm);
    tvLoanerlevelDetailFm = (TextView) mContentView.findViewById(R.id.tv_loanerlevel_detail_fm);
    rel_from_detail_fm = mContentView.findViewById(R.id.rel_from_detail_fm);
    tvFromDetailFm = (TextView) mContentView.findViewById(R.id.tv_from_detail_fm);
    rel_company_detail_fm = mContentView.findViewById(R.id.rel_company_detail_fm);
    tvCompanyDetailFm = (TextView) mContentView.findViewById(R.id.tv_company_detail_fm);
    rel_companyAddress_detail_fm = mContentView.findViewById(R.id.rel_companyAddress_detail_fm);
    tvCompanyAddressDetailFm = (TextView) mContentView.findViewById(R.id.tv_companyAddress_detail_fm);
    rel_bumen_detail_fm = mContentView.findViewById(R.id.rel_bumen_detail_fm);
    tvBumenDetailFm = (TextView) mContentView.findViewById(R.id.tv_bumen_detail_fm);
    rel_email_detail_fm = mContentView.findViewById(R.id.rel_email_detail_fm);
    tvEmailDetailFm = (TextView) mContentView.findViewById(R.id.tv_email_detail_fm);
    rel_companyWeb_detail_fm = mContentView.findViewById(R.id.rel_companyWeb_detail_fm);
    tvCompanyWebDetailFm = (TextView) mContentView.findViewById(R.id.tv_companyWeb_detail_fm);
    rel_companyPhone_detail_fm = mContentView.findViewById(R.id.rel_companyPhone_detail_fm);
    tvCompanyPhoneDetailFm = (TextView) mContentView.findViewById(R.id.tv_companyPhone_detail_fm);
    rel_poolgs_detail_fm = mContentView.findViewById(R.id.rel_poolgs_detail_fm);
    tvPoolgsDetailFm = (TextView) mContentView.findViewById(R.id.tv_poolgs_detail_fm);
    rel_fzr_detail_fm = mContentView.findViewById(R.id.rel_fzr_detail_fm);
    tvFzrDetailFm = (TextView) mContentView.findViewById(R.id.tv_fzr_detail_fm);
    rel_szbm_detail_fm = mContentView.findViewById(R.id.rel_szbm_detail_fm);
    tvSzbmDetailFm = (TextView) mContentView.findViewById(R.id.tv_szbm_detail_fm);
    rel_lasttime_detail_fm = mContentView.findViewById(R.id.rel_lasttime_detail_fm);
    tv_lasttime_detail_fm = (TextView) mContentView.findViewById(R.id.tv_lasttime_detail_fm);
  }

  /**
   * Fills the detail rows from lender. lender must be non-null, and onCreateView must already have
   * run, because the row views are only looked up in initView. The name row is always shown with
   * the lender's name. Every other field follows one rule. A
   * non-empty value shows its row, sets the text and sets the #FF4A4A4A color. A null or "" value
   * hides the whole row with GONE. A hidden row keeps its old text, but it only becomes visible
   * again when a new value is set, so stale text is never shown.
   */
  public void updateUI(ListPoolDetailData.LenderBean lender) {
    // This is the only value set without an emptiness check. A null name therefore clears the
    // text, and a null lender fails right here before any row is touched.
    tvNameDetailFm.setText(lender.getLenderName());
    String idno = lender.getIdno();
    // TextUtils.isEmpty is true for both null and "", so both hide the row. A value of " " counts
    // as non-empty, so its row is shown with text that looks blank.
    if (!TextUtils.isEmpty(idno)) {
      rel_idcard_detail_fm.setVisibility(View.VISIBLE);
      tvIdcardDetailFm.setText(idno);
      // The color is re-applied on every visible update, so the row's text color is the same
      // whether the layout set one or not.
      tvIdcardDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      // GONE takes the row out of the layout and the rows below move up. INVISIBLE would keep an
      // empty gap instead.
      rel_idcard_detail_fm.setVisibility(View.GONE);
    }
    String lenderPhone = lender.getLenderPhone();
    if (!TextUtils.isEmpty(lenderPhone)) {
      rel_phone_detail_fm.setVisibility(View.VISIBLE);
      tvPhoneDetailFm.setText(lenderPhone);
      tvPhoneDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_phone_detail_fm.setVisibility(View.GONE);
    }
    // The type description is shown as the bean gives it; no mapping from codes to text happens
    // here.
    String typeDesc = lender.getTypeDesc();
    if (!TextUtils.isEmpty(typeDesc)) {
      rel_loanertype_detail_fm.setVisibility(View.VISIBLE);
      tvLoanertypeDetailFm.setText(typeDesc);
      tvLoanertypeDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_loanertype_detail_fm.setVisibility(View.GONE);
    }
    String level = lender.getLevel();
    if (!TextUtils.isEmpty(level)) {
      rel_loanerlevel_detail_fm.setVisibility(View.VISIBLE);
      tvLoanerlevelDetailFm.setText(level);
      tvLoanerlevelDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_loanerlevel_detail_fm.setVisibility(View.GONE);
    }
    String source = lender.getSource();
    if (!TextUtils.isEmpty(source)) {
      rel_from_detail_fm.setVisibility(View.VISIBLE);
      tvFromDetailFm.setText(source);
      tvFromDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_from_detail_fm.setVisibility(View.GONE);
    }
    String company = lender.getCompany();
    if (!TextUtils.isEmpty(company)) {
      rel_company_detail_fm.setVisibility(View.VISIBLE);
      tvCompanyDetailFm.setText(company);
      tvCompanyDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_company_detail_fm.setVisibility(View.GONE);
    }
    String companyAddress = lender.getCompanyAddress();
    if (!TextUtils.isEmpty(companyAddress)) {
      rel_companyAddress_detail_fm.setVisibility(View.VISIBLE);
      tvCompanyAddressDetailFm.setText(companyAddress);
      tvCompanyAddressDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_companyAddress_detail_fm.setVisibility(View.GONE);
    }
    // getDepartment fills the department row, while getDepartName further down fills a separate
    // row, so the two values are shown independently.
    String department = lender.getDepartment();
    if (!TextUtils.isEmpty(department)) {
      rel_bumen_detail_fm.setVisibility(View.VISIBLE);
      tvBumenDetailFm.setText(department);
      tvBumenDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_bumen_detail_fm.setVisibility(View.GONE);
    }
    String email = lender.getEmail();
    if (!TextUtils.isEmpty(email)) {
      rel_email_detail_fm.setVisibility(View.VISIBLE);
      tvEmailDetailFm.setText(email);
      tvEmailDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_email_detail_fm.setVisibility(View.GONE);
    }
    String companyWeb = lender.getCompanyWeb();
    if (!TextUtils.isEmpty(companyWeb)) {
      rel_companyWeb_detail_fm.setVisibility(View.VISIBLE);
      tvCompanyWebDetailFm.setText(companyWeb);
      tvCompanyWebDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_companyWeb_detail_fm.setVisibility(View.GONE);
    }
    String companyPhone = lender.getCompanyPhone();
    if (!TextUtils.isEmpty(companyPhone)) {
      rel_companyPhone_detail_fm.setVisibility(View.VISIBLE);
      tvCompanyPhoneDetailFm.setText(companyPhone);
      tvCompanyPhoneDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_companyPhone_detail_fm.setVisibility(View.GONE);
    }
    String poolName = lender.getPoolName();
    if (!TextUtils.isEmpty(poolName)) {
      rel_poolgs_detail_fm.setVisibility(View.VISIBLE);
      tvPoolgsDetailFm.setText(poolName);
      tvPoolgsDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_poolgs_detail_fm.setVisibility(View.GONE);
    }
    String ownerName = lender.getOwnerName();
    if (!TextUtils.isEmpty(ownerName)) {
      rel_fzr_detail_fm.setVisibility(View.VISIBLE);
      tvFzrDetailFm.setText(ownerName);
      tvFzrDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_fzr_detail_fm.setVisibility(View.GONE);
    }
    String departName = lender.getDepartName();
    if (!TextUtils.isEmpty(departName)) {
      rel_szbm_detail_fm.setVisibility(View.VISIBLE);
      tvSzbmDetailFm.setText(departName);
      tvSzbmDetailFm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_szbm_detail_fm.setVisibility(View.GONE);
    }
    // The update time is shown exactly as the string arrives, with no date parsing or formatting.
    // An unparseable value is still displayed as it is.
    String updateTime = lender.getUpdateTime();
    if (!TextUtils.isEmpty(updateTime)) {
      rel_lasttime_detail_fm.setVisibility(View.VISIBLE);
      tv_lasttime_detail_fm.setText(updateTime);
      tv_lasttime_detail_fm.setTextColor(Color.parseColor("#FF4A4A4A"));
    } else {
      rel_lasttime_detail_fm.setVisibility(View.GONE);
    }
  }
}
