/*
 * Fetches video metadata JSON from the URL passed as the first execute argument and opens
 * VideoPlayerActivity with a playable link. The progress dialog is shown as soon as the task is
 * constructed. The HTTP GET runs in doInBackground off the UI thread. onPostExecute then, on the
 * UI thread, picks a stream URL, starts the player or shows a toast, and dismisses the dialog in a
 * finally block.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.weibo.net.Utility;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.videoview.VideoPlayerActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoInfoTask extends AsyncTask<String, Integer, String> {
	private Context taskContext;
	/**
	 * Shown in the constructor, before execute is called, and dismissed only in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	public GetVideoInfoTask(Context taskContext) {
		this.taskContext = taskContext;
		this.progressDialog = new ProgressDialog(this.taskContext);
		progressDialog.show();
	}

	@Override
	protected String  doInBackground(String... params) {

		// Stays null on a non-200 status or any exception, which onPostExecute treats as
		// unplayable.
		String responstr = null;
		// This is built outside the try block, so a missing argument or a malformed URL throws
		// here rather than returning null.
		HttpGet get = new HttpGet(params[0]);

		try {
			HttpClient httpClient = Utility.getNewHttpClient(taskContext);
			HttpResponse response = httpClient.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {
				responstr = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responstr;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			String playlink = "";

			if (result != null && !"".equals(result)) {
				JSONObject obj = new JSONObject(result);
				JSONObject files = obj.getJSONObject("files");
				// Preference order is mp4, then 3gphd, then m3u8; the first two use the url of the
				// first entry in segs, while m3u8 carries url directly.
				if (files.has("mp4")) {
					playlink = files.getJSONObject("mp4").getJSONArray("segs")
							.getJSONObject(0).getString("url");
				} else if (files.has("3gphd")) {
					playlink = files.getJSONObject("3gphd")
							.getJSONArray("segs").getJSONObject(0)
							.getString("url");
				} else if (files.has("m3u8")) {
					playlink = files.getJSONObject("m3u8").getString("url");
				}
			
				// If none of the three formats is present, playlink stays empty: no player starts
				// and no toast appears, though the dialog is still dismissed.
				if (result != null && !"".equals(playlink)) {
					Intent intent = new Intent(taskContext, VideoPlayerActivity.class);
					intent.putExtra("videourl", playlink);
					taskContext.startActivity(intent);
				}
			} else {
				Toast.makeText(taskContext, "当前视频无法播放",
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Toast.makeText(taskContext, "当前视频无法播放",
					Toast.LENGTH_LONG).show();
		}finally{
			if((progressDialog != null) && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

		super.onPostExecute(result);
	}

}
