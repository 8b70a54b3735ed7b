/*
 * Shows the user's reservation list. On create it either posts a program-list request, when a user
 * is logged in, or starts a ReservationLoader on a background thread. Replies are posted through
 * the ReservationCallback field with request code 1 for program lists and 2 for favorite submits;
 * the two parse methods then turn the reply text into response objects. A successful list reply
 * records totalCount and passes the programs to a SaveProgramsTask thread, while a failed or
 * unreadable reply falls back to the ReservationLoader path.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.packet.FavoritesSubmitRequest;
import com.gartenix.aafoundation.packet.ProgramDetailsResponse;
import com.gartenix.aafoundation.packet.ProgramListRequest;
import com.gartenix.aafoundation.packet.ProgramListResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.fm.view.ListViewCompat;
import com.gartenix.fm.view.LoadMoreView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyReservationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the "test" intent extra. It is null when the extra is absent, which sends onClick down
     * the plain back path.
     */
    private String source = null;
    View emptyView;
    ProgressBar progressBar;
    ListViewCompat listView;
    int totalCount;
    MyReservationAdapter adapter;
    LoadMoreView loadMoreView;
    /**
     * Every postJson call in this class uses this one callback, so the request codes 1 and 2 are
     * what tell list replies apart from favorite replies.
     */
    ResponseHandler callback = new ReservationCallback(this);
    @SuppressLint("HandlerLeak")
    Handler handler = new ReservationHandler(this);

    /**
     * Only status "0" counts as success. Any other status, a parse error or a total that
     * Integer.parseInt rejects falls back to cached data. For example, a total of "37" sets
     * totalCount to 37, but a total of "" throws and ends in the catch block.
     */
    void parseProgramList(String result) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
            ProgramListResponse programListResponse = new ProgramListResponse();
            programListResponse = (ProgramListResponse) programListResponse.valueFromDictionary(jsonObject, programListResponse);
            if (programListResponse.getStatus().equals("0")) {
                ArrayList programs = programListResponse.getPrograms();
                totalCount = Integer.parseInt(programListResponse.getTotal());
                // The program list is handed on as received, and the work runs off the calling
                // thread.
                new Thread(new SaveProgramsTask(this,programs)).start();
            } else {
            	loadCachedPrograms();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadCachedPrograms();
        }
    }

    void loadCachedPrograms() {
        new Thread(new ReservationLoader(this)).start();
	}
    
    /**
     * Asks for 100 rows of the given page in one request. Errors while building the request are
     * only printed: nothing is posted and no cache fallback runs.
     */
    public void requestPrograms(int page) {
        try {
            ProgramListRequest programListRequest = new ProgramListRequest();
            programListRequest.setN("ProgramList");
            programListRequest.setS(AppConfig.sessionId);
            programListRequest.setA("2");
            Table table = new Table();
            table.setLi("100");
            table.setPa(String.valueOf(page));
            table.setOb("1");
            table.setOt("2");
            programListRequest.setTa(table);
            String jsonString = programListRequest.valueToDictionary(programListRequest);
            apiClient.postJson(jsonString, callback, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The id and open values are sent exactly as given. The post uses code 2, so its reply is
     * routed apart from list replies on the shared callback.
     */
    public void submitFavorite(String id, String open) {
        try {
            FavoritesSubmitRequest favoritesSubmitRequest = new FavoritesSubmitRequest();
            favoritesSubmitRequest.setN("FavoritesSubmit");
            favoritesSubmitRequest.setS(AppConfig.sessionId);
            favoritesSubmitRequest.setA("2");
            favoritesSubmitRequest.setId(id);
            favoritesSubmitRequest.setOpen(open);
            String jsonString = favoritesSubmitRequest.valueToDictionary(favoritesSubmitRequest);
            apiClient.postJson(jsonString, callback, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-"0" status is shown, as a long toast with the server's D text. A success shows
     * nothing, and a parse failure is only printed.
     */
    public void parseProgramDetail(String result) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
            ProgramDetailsResponse response = new ProgramDetailsResponse();
            response = (ProgramDetailsResponse) response.valueFromDictionary(jsonObject, response);
            if (!response.getStatus().equals("0")) {
                Toast.makeText(this, response.getD(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_btn:
                // When source is "qq", the back step is followed by the zoom animations. Any other
                // value, or null, goes back without them.
                if (source != null && source.equals("qq")) {
                    onBackPressed();
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }else{
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        source = getIntent().getStringExtra("test");
        listView = (ListViewCompat) findViewById(R.id.listview);
        TextView headTitleTv = (TextView) findViewById(R.id.head_title_tv);
        headTitleTv.setText("我的预约");
        findViewById(R.id.reservation_btn).setVisibility(View.GONE);
        findViewById(R.id.head_left_btn).setOnClickListener(this);
        emptyView = findViewById(R.id.tv_loading_empty);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        adapter = new MyReservationAdapter(this,this);
        // The login check decides between asking the server and showing stored data; exactly one
        // of the two paths starts here.
        if (AppConfig.currentUser != null)
        	requestPrograms(1);
        else
        	loadCachedPrograms();
        listView.setAdapter(adapter);
    }

}
