/*
 * Lists the user's locally stored browsing history, read through ListInfoStateManage from the
 * app's SQL helper, with pull-down refresh and footer paging. onCreate reads the user id, looks up
 * the views in initView and then wires the listeners in findView; this order matters because
 * findView uses list. getData runs on every onResume and after each refresh, clear or footer pull.
 * It uses currentPage to choose between reloading from the start and appending rows after those
 * the adapter already holds. Tapping a row opens DataQueryDetailActivity with that record's
 * fields.
 */
package telderia.com.infobidding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.R;
import telderia.com.infobidding.adapter.BrowseHistoryListAdapter;
import telderia.com.infobidding.bean.ListInfoStateItem;
import telderia.com.infobidding.bean.ListInfoStateManage;
import telderia.com.infobidding.consts.ApplicationGlobal;
import telderia.com.infobidding.consts.MyApplication;
import telderia.com.infobidding.uitl.ProgressDialogUtil;
import telderia.com.infobidding.view.PullRefreshListView;

public class BrowseHistoryActivity extends SuperActivity {

	private PullRefreshListView list;
	private BrowseHistoryListAdapter adapter;
	private LinearLayout nodataTv;
	String keyWords = "";

	List<ListInfoStateItem> datas = new ArrayList<ListInfoStateItem>();
	/**
	 * 1 means reload from the start; a higher value means the last load appended rows.
	 */
	private int currentPage = 1;
	private int totalPage = 1;
	private String userId ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_list);
		// This id filters the history rows in both queries in getData.
		userId = sp.getString(ApplicationGlobal.USERID, "");
		initView();
		findView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		list = (PullRefreshListView) findViewById(R.id.notice_list);
		nodataTv = (LinearLayout) findViewById(R.id.nocontent_layout);
	}

	public void findView() {

		setActivityTitle("我的浏览");
		showRightActionBarBtn(0, "清空记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProgressDialogUtil.showAlertDialog(BrowseHistoryActivity.this, "清空记录", "确定要清空所有的浏览记录?", "取消", "确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ProgressDialogUtil.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Deletes the stored history, then reloads page 1 so the list shows its
						// empty state.
						ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).deleteAllChannel();;
						currentPage = 1;
						getData();
					}
				});
					
				
			}
		});

		adapter = new BrowseHistoryListAdapter(this);
		list.setAdapter(adapter);
		list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes getData replace the rows instead of appending.
				currentPage = 1;
				getData();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(BrowseHistoryActivity.this, DataQueryDetailActivity.class);
				// position counts one row ahead of the adapter's data, so position 1 reads item 0.
				String infoTypeId = adapter.getData().get(position - 1).getInfoType();
				String infoId = adapter.getData().get(position - 1).getPkid();
				String areaName = adapter.getData().get(position - 1).getSourcename();
				String infoTitle = adapter.getData().get(position - 1).getName();
				String sendTime = adapter.getData().get(position - 1).getPublishtime();
				String url = adapter.getData().get(position - 1).getSourceurl();
				String iscollect = adapter.getData().get(position - 1).getClum();
				int collect;
				// An empty clum means not collected (0); any other value must parse as an integer.
				if (!iscollect.equals("")) {
					collect = Integer.parseInt(iscollect);
				} else {
					collect = 0;
				}

				i.putExtra("linkUrl", url);
				// The share link appends the record id as typeId and its type as queryType. For
				// example, infoId 12 and type 3 give url?typeId=12&queryType=3.
				i.putExtra("shareUrl", url + "?typeId=" + infoId
						+ "&queryType=" + infoTypeId);
				i.putExtra("infoTypeId", infoTypeId);
				i.putExtra("infoId", infoId);
				i.putExtra("areaName", areaName);
				i.putExtra("infoTitle", infoTitle);
				i.putExtra("sendTime", sendTime);
				i.putExtra("iscollect", collect);

				startActivity(i);
			}
		});
	}

	/**
	 * 设置底层加载数据监听器
	 * 
	 * @param data
	 */
	private void setListFootLisenter(final List<ListInfoStateItem> data) {
		if (data != null && data.size() > 0) {
			// The listener is created only once and captures the first non-empty list; later calls
			// only re-enable footer loading.
			if (list.getFooterRefreshListener() == null) {
				list.setFooterRefreshListener(new PullRefreshListView.FooterRefreshListener() {
					@Override
					public void footerRefresh() {

						if (data != null) {
							currentPage++;
							getData();
						}
					}
				});
			} else {
				list.setEnableFootRefresh(true);
			}
		} else {
			// An empty load turns footer loading off until a later non-empty load turns it back
			// on.
			list.setEnableFootRefresh(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	/** 从本地数据库读取浏览记录 **/
	private void getData() {
		if (currentPage == 1) {
			datas = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getUserChannel(userId);
		}else {
			// The offset is the count already shown, so the query continues after the last listed
			// row.
			datas = ListInfoStateManage.getManage(((MyApplication) MyApplication.getAppInstance()).getSQLHelper()).getMoreChannel(adapter.getCount(), userId);
		}
		list.onRefreshComplete();
		list.removeFooterView();
		setListFootLisenter(datas);
		if (datas != null && datas.size() > 0) {
			nodataTv.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			if (currentPage == 1)
				adapter.setItems(datas);
			else
				adapter.addItems(datas);
		} else {
			// A later page came back empty, so currentPage steps back and the next footer pull
			// asks for the same page. The rows already shown stay visible.
			if (currentPage != 1) {
				currentPage--;
				nodataTv.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			} else {
				nodataTv.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		}
	}
	
}
