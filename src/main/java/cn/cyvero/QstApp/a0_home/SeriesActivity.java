/*
 * Shows the career course paths as a grid. onCreate starts one LoadSeriesTask, whose response is
 * checked by NetDataDealUtils.dealResult, parsed into seriesList and bound to the grid adapter.
 * Tapping a cell opens SeriesCourseActivity with that series' id as the "series_id" extra.
 */
package cn.cyvero.QstApp.a0_home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.Adapter_series_gridview;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Series;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;

import java.util.List;

import org.json.JSONArray;

public class SeriesActivity extends BaseTitleActivity {

	private GridView gridView;
	private ProgressBar bar;

	private List<Series> seriesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series);
		setTopText("职业课程路径");
		initView();

		new LoadSeriesTask().execute();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		bar = (ProgressBar) findViewById(R.id.progressBar);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SeriesActivity.this,
						SeriesCourseActivity.class);
				// Grid positions index seriesList directly; the grid has no items until the task
				// sets the adapter, so seriesList is filled before any tap.
				intent.putExtra("series_id", seriesList.get(position)
						.getSeries_id());
				startActivity(intent);
			}
		});
	}

	private class LoadSeriesTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// One request only, with no paging: category_id 0, request_count 10 and last_id 0,
			// passed as Integers unlike the String arrays used elsewhere.
			return NetworkHandle.requestBypost("/course/series",
					new String[] { "category_id", "request_count", "last_id" },
					new Integer[] { 0, 10, 0 });
		}

		@Override
		protected void onPostExecute(String result) {
			// Hidden before validation, so the bar goes away even when dealResult returns null or
			// parsing fails.
			bar.setVisibility(View.GONE);
			// 校验
			String value = NetDataDealUtils
					.dealResult(SeriesActivity.this, result);
			if (value != null) {
				try {
					seriesList = JsonUtils.jsonArrayToList(Series.class,
							new JSONArray(value));
					// 填充适配器
					Adapter_series_gridview adapter = new Adapter_series_gridview(
							SeriesActivity.this, seriesList);
					gridView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
