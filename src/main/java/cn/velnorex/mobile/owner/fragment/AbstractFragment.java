// Base fragment of the tabs: context, root view `fragment`, view finders, messages and a progress dialog.
package cn.velnorex.mobile.owner.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Subclasses may use mContext, fragment and the find methods only after onActivityCreated has run;
 * until then both fields are null.
 */
public abstract class AbstractFragment extends Fragment {
	protected Context mContext;
	/** Root view of the fragment, set once its views exist. */
	protected View fragment;
	/**
	 * Created on the first showProgress and reused afterwards, so repeated calls update one dialog
	 * and never stack several.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		fragment = getView();
	}

	@Override
	public void onDestroyView() {
		// Any showing progress dialog is closed together with the fragment's view.
		disShowProgress();
		super.onDestroyView();
	}

	public TextView findTextViewById(int id) {
		return (TextView) fragment.findViewById(id);
	}

	public LinearLayout findLayoutById(int id) {
		return (LinearLayout) fragment.findViewById(id);
	}

	public RelativeLayout findRelativeLayoutById(int id) {
		return (RelativeLayout) fragment.findViewById(id);
	}

	public ImageButton findImageButtonById(int id) {
		return (ImageButton) fragment.findViewById(id);
	}

	/**
	 * Before onActivityCreated, mContext is null and the message is dropped without notice.
	 */
	public void showErrorMsg(String msg) {
		if (mContext != null)
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgress(String msg) {
		// No dialog is shown for an activity that is missing or already finishing.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(msg);
		// Calling again while the dialog is showing only changes its message.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void disShowProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
