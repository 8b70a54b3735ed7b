/*
 * Shows the saved alarms as a list read from the local alarm database, opens an add screen from
 * the add button and an edit screen when a row is tapped. loadAlarms turns every table row into a
 * map keyed by column name, and refreshList hands that list to a new AlarmClockAdapter. Both child
 * screens are started with request code 1, and when either returns result code 3 the list is
 * rebuilt from the database. A tapped row's values are passed on as string extras under the same
 * keys as its map.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.fm.R;
import com.gartenix.fm.db.AlarmDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmClockActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
	
    private ListView listView;
    /**
     * Raw list of per-alarm maps; loadAlarms assigns a new list on every call, so a reference
     * taken earlier keeps pointing at the old list.
     */
    private List alarms;
    
    /**
     * Opens a fresh helper and readable database on each call, copies all rows of the alarms
     * table, then closes the cursor, database and helper before returning. Each row becomes one
     * map, and each map is inserted at index 0, so the list ends up in reverse cursor order (rows
     * read A, B, C give C, B, A). Columns are read as strings except _id, which is stored as an
     * Integer. An empty table gives an empty list.
     */
    public List loadAlarms() {
        alarms = new ArrayList<HashMap<String, Object>>();
        alarmDbHelper = new AlarmDatabaseHelper(this, "alarm_db");
        alarmDb = alarmDbHelper.getReadableDatabase();
        // 查询表内容
        Cursor cursor = alarmDb.rawQuery("select * from alarms", null);
        while (cursor.moveToNext()) {
        	//从数据库中取出已有的数据
            String H = cursor.getString(cursor.getColumnIndex("H"));
            String M = cursor.getString(cursor.getColumnIndex("M"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String radio = cursor.getString(cursor.getColumnIndex("radio"));
            String opORclose = cursor
                    .getString(cursor.getColumnIndex("opORclose"));
            int alarmID = cursor.getInt(cursor.getColumnIndex("_id"));
            
            //日期状态
            String Mon = cursor.getString(cursor//周一
            		.getColumnIndex("Mon_Status"));
            String Tues = cursor.getString(cursor//周二
            		.getColumnIndex("Tues_Status"));
            String Wed = cursor.getString(cursor//周三
            		.getColumnIndex("Wed_Status"));
            String Thur = cursor.getString(cursor//周四
            		.getColumnIndex("Thur_Status"));
            String Fri = cursor.getString(cursor//周五
            		.getColumnIndex("Fri_Status"));
            String Sat = cursor.getString(cursor//周六
            		.getColumnIndex("Sat_Status"));
            String Sun = cursor.getString(cursor//周日
            		.getColumnIndex("Sun_Status"));
            
            //读取额外的参数
            String Rid = cursor.getString(cursor.getColumnIndex("Rid"));
            String mslink = cursor.getString(cursor.getColumnIndex("mslink"));
            String praisecount = cursor
            		.getString(cursor.getColumnIndex("praisecount"));
            String name = cursor
            		.getString(cursor.getColumnIndex("name"));
            String favoritecount = cursor
            		.getString(cursor.getColumnIndex("favoritecount"));
            String cancel = cursor
            		.getString(cursor.getColumnIndex("cancel"));
            String commentcount = cursor
            		.getString(cursor.getColumnIndex("commentcount"));
            
            //装入容器准备传给ListView
            Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", alarmID);
            map.put("H", H);
            map.put("M", M);
            map.put("type", type);
            map.put("radio", radio);
            map.put("opORclose", opORclose);
            
            map.put("Mon_Status", Mon);
			map.put("Tues_Status", Tues);
			map.put("Wed_Status", Wed);
			map.put("Thur_Status", Thur);
			map.put("Fri_Status", Fri);
			map.put("Sat_Status", Sat);
			map.put("Sun_Status", Sun);
            
            map.put("Rid", Rid);
            map.put("mslink", mslink);
            map.put("praisecount", praisecount);
            map.put("name", name);
            map.put("favoritecount", favoritecount);
            map.put("cancel", cancel);
            map.put("commentcount", commentcount);
            alarms.add(0,map);
        }
        
        
		// The database and helper are closed here, so after this returns the alarmDb and
		// alarmDbHelper fields refer to closed objects until the next call.
		if (!cursor.isClosed()) {
            cursor.close();
        }
        alarmDb.close();
        alarmDbHelper.close();
        return alarms;
    }

    /**
     * Builds a new adapter from a fresh database read instead of updating the old one, so the list
     * shows the table as it is at call time.
     */
    public void refreshList() {
    	adapter = new AlarmClockAdapter(this,this,loadAlarms());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 triggers a reload; a child screen returning any other code leaves the
        // list as it was.
        if (resultCode == 3) {
            refreshList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add://添加新闹钟
                // Request code 1 is also used for the edit screen; onActivityResult checks only
                // resultCode, so both screens are handled the same way.
                Intent intent = new Intent(this, AddAlarmClockActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_return:
            	this.onBackPressed();
            	break;
            default:
                break;
        }
    }

    /**
     * Kept as fields so onDestroy can reach the helper; loadAlarms reassigns both on every call.
     */
    AlarmDatabaseHelper alarmDbHelper; // 数据库
    SQLiteDatabase alarmDb;
    AlarmClockAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);
        listView = (ListView) findViewById(R.id.listView);
        
        TextView headingText = (TextView) findViewById(R.id.tv_heading);
		headingText.setText("\u95f9\u949f");
		
		//添加按钮
		ImageButton addBtn = (ImageButton)findViewById(R.id.btn_add);
		addBtn.setImageResource(R.drawable.ic_add_alarm);//修改图片
		addBtn.setOnClickListener(this);
		
		findViewById(R.id.btn_return).setOnClickListener(this);//返回按钮
		
        // Runs after listView is found, because refreshList sets the adapter on it.
        refreshList();
        
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The helper is null only if loadAlarms never ran; otherwise it was already closed at the
        // end of loadAlarms and is closed again here.
        if (alarmDbHelper != null) {
            alarmDbHelper.close();
        }
        super.onDestroy();
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each extra calls loadAlarms again and reads the map at the clicked position. This
		// matches the displayed row only while the table is unchanged since the last refresh,
		// because both lists come from the same query in the same reversed order. toString is
		// called on every value, so each listed column must be non-null.
		Intent intent = new Intent(AlarmClockActivity.this, SetAlarmClockActivity.class);
		intent.putExtra("id", ((Map) loadAlarms().get(position)).get("id").toString());
		intent.putExtra("Mon_Status", ((Map) loadAlarms().get(position)).get("Mon_Status").toString());
		intent.putExtra("Tues_Status", ((Map) loadAlarms().get(position)).get("Tues_Status").toString());
		intent.putExtra("Wed_Status", ((Map) loadAlarms().get(position)).get("Wed_Status").toString());
		intent.putExtra("Thur_Status", ((Map) loadAlarms().get(position)).get("Thur_Status").toString());
		intent.putExtra("Fri_Status", ((Map) loadAlarms().get(position)).get("Fri_Status").toString());
		intent.putExtra("Sat_Status", ((Map) loadAlarms().get(position)).get("Sat_Status").toString());
		intent.putExtra("Sun_Status", ((Map) loadAlarms().get(position)).get("Sun_Status").toString());
		
		intent.putExtra("type", ((Map) loadAlarms().get(position)).get("type").toString());		
		intent.putExtra("H", ((Map) loadAlarms().get(position)).get("H").toString());
		intent.putExtra("M", ((Map) loadAlarms().get(position)).get("M").toString());
		intent.putExtra("opORclose", ((Map) loadAlarms().get(position)).get("opORclose").toString());
		intent.putExtra("radio", ((Map) loadAlarms().get(position)).get("radio").toString());
		
		intent.putExtra("Rid", ((Map) loadAlarms().get(position)).get("Rid").toString());
		intent.putExtra("mslink", ((Map) loadAlarms().get(position)).get("mslink").toString());
		intent.putExtra("praisecount", ((Map) loadAlarms().get(position)).get("praisecount").toString());
		intent.putExtra("name", ((Map) loadAlarms().get(position)).get("name").toString());
		intent.putExtra("favoritecount", ((Map) loadAlarms().get(position)).get("favoritecount").toString());
		intent.putExtra("cancel", ((Map) loadAlarms().get(position)).get("cancel").toString());
		intent.putExtra("commentcount", ((Map) loadAlarms().get(position)).get("commentcount").toString());
		
		startActivityForResult(intent,1);
	}
}
