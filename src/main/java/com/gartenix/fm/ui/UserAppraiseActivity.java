/*
 * Shows a pull-to-refresh list of Praise entries for the radio passed in the intent, fetched 100
 * per page. loadPraises builds a PraiseList request with the session string, radio id and page
 * number and posts it with responseListener. handlePraiseResponse parses a reply as JSON, records
 * the total count and appends the entries to the adapter. The firstPage flag makes the first
 * successful reply after a reset clear the adapter, so pulling down or getting result 9 reloads
 * from page 1, while pulling up appends the next page. The right button opens CommentActivity for
 * a signed-in user.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Praise;
import com.gartenix.aafoundation.model.Program;
import com.gartenix.aafoundation.model.Radio;
import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.packet.PraiseListRequest;
import com.gartenix.aafoundation.packet.PraiseListResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserAppraiseActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ListView listView;
    /**
     * This single listener is shared by every request from this screen. Each loadPraises call
     * passes it with tag 1.
     */
    ResponseHandler responseListener = new UserAppraiseCallback(this);
	private PraiseListAdapter adapter;
	
	PullToRefreshListView refreshList;
    private TextView emptyView;
    ProgressBar loadingBar;
    private Radio radio;
    private ImageButton commentButton;
    
    private Program program;
    /**
     * currentPage counts from 1 and holds the page most recently requested. totalCount comes from
     * the last reply with status "0".
     */
    private int currentPage = 1;
	private String radioId;
	private int totalCount;
	/**
	 * This stays true until the first successful reply after a reset, which clears the adapter
	 * before adding rows.
	 */
	private boolean firstPage = true;
    /**
     * The handler is created with the activity on the main thread, so tasks posted to it run on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        listView = (ListView) findViewById(R.id.listView);
        ((TextView) findViewById(R.id.title_bar)).setText("用户评论");
        commentButton = (ImageButton) findViewById(R.id.right_btn);
        commentButton.setImageResource(R.drawable.comment);
        commentButton.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // Either extra may be absent. Without a radio, radioId stays null.
        radio = (Radio) getIntent().getSerializableExtra("radio");
        program = (Program) getIntent().getSerializableExtra("program");
        if (radio != null) {
            radioId = radio.getId();
        }
        refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
        refreshList.setOnRefreshListener(this);
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        // listView is replaced by the refresh list's inner view, and that inner view is the one
        // that receives the adapter.
        listView = refreshList.getRefreshableView();
        emptyView = (TextView) findViewById(R.id.empty_layout);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadPraises(currentPage);
        adapter = new PraiseListAdapter(this, this);
        listView.setAdapter(adapter);
    }
    
    /**
     * The page number is sent as text with a fixed limit of 100, the same page size
     * onPullUpToRefresh assumes. Errors while building or posting the request are only printed.
     */
    public void loadPraises(int page) {
        try {
            PraiseListRequest request = new PraiseListRequest();
	    	request.setN("PraiseList");// 设置请求的名称
	    	request.setS(AppConfig.sessionId);// 设置用户认证串
	    	request.setId(radioId);
	        Table table = new Table();// 设置table信息
	        table.setPa(page + "");// 设置页码
	        table.setLi("100");// 设置每页显示的数量
            request.setTa(table);// 设置table信息
            String param = request.valueToDictionary(request);
            apiClient.postJson(param, responseListener, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The old rows stay visible until the page-1 reply arrives and firstPage makes it clear
		// them.
		currentPage = 1;
		firstPage = true;
		loadPraises(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pages hold 100: with totalCount 150, page 2 is asked for after page 1 (150 > 100), and
		// no page 3 (150 > 200 is false).
		if (totalCount > currentPage * 100) {
			currentPage ++;
			loadPraises(currentPage);
		} else {
			Toast.makeText(this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
			// When there is no further page, no request is made and UserAppraiseRefreshTask is
			// posted to the handler instead of running inline.
			handler.post(new UserAppraiseRefreshTask(this));
		}
	}

    
    public void handlePraiseResponse(String result) {
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject receivedPacket = (JSONObject) jsonParser.nextValue();
            PraiseListResponse response = new PraiseListResponse();
            response = (PraiseListResponse) response.valueFromDictionary(receivedPacket, response);
            // Only status "0" changes the list. Other statuses leave the rows and totalCount
            // unchanged.
            if (response.getStatus().equals("0")) {

				// parseInt throws on a missing or non-numeric total. That lands in the catch
				// before the adapter is touched, so the list stays as it was.
				totalCount = Integer.parseInt(response.getTotal());
				if (firstPage) {
					firstPage = false;
					adapter.clear();
				}
				// The empty view is attached only when the server reports a total of 0.
				if (totalCount == 0) {
					listView.setEmptyView(emptyView);
				}
                
                for(int i = 0; i < response.getPraises().size(); i ++) {
	                adapter.add((Praise) response.getPraises().get(i));
                }
                
                adapter.notifyDataSetChanged();
            }
            // The pull indicator is stopped whatever the status, and again in the catch, so a
            // failed reply does not leave it spinning.
            refreshList.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            refreshList.onRefreshComplete();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Result code 9 reloads from page 1. Any other result code leaves the list as it is.
    	if (resultCode == 9) {
    		currentPage = 1;
            firstPage = true;
            loadPraises(currentPage);
		}
    }

    @Override
    public void onBackPressed() {
        // Every back press returns result 9, the same code this screen itself treats as a reason
        // to reload.
        setResult(9);
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            onBackPressed();
            break;
        case R.id.right_btn:
            // Commenting needs AppConfig.currentUser. Without one, only a toast is shown and no
            // screen opens.
            if (AppConfig.currentUser == null) {
                Toast.makeText(this, "登录后才能评论哦~", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, CommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("radio", radio);
                bundle.putSerializable("program", program);
                intent.putExtras(bundle);
                // This uses request code 1. onActivityResult decides by result code, not by
                // request code.
                startActivityForResult(intent, 1);
            }
            break;
        }
    }

}
