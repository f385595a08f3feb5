// Receiver of the offline-map actions of the city lists: download (or resume/update) and delete, by cityID.
package cn.velnorex.mobile.owner.adapter;

public interface MyDownloadOnClickListener {
	void onDownload(int cityID);

	void onDelete(int cityID);
}
