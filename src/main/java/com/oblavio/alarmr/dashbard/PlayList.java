/*
 * Lists the music on the device from MediaStore so the user can pick an alarm sound, then goes
 * back to SoundList. A row tap first checks that a MediaPlayer accepts the file path, stores the
 * title and path in SoundList's static selectedSong fields, and starts SoundList with this
 * screen's incoming extras passed through. Cancel and Back first save every entry of
 * selectedSongList through AlarmDAO.addSong and then return the same way.
 * setCheackedForCustomPlayer and removeCheckedForCustomPlayer fill and trim selectedSongList.
 */
package com.oblavio.alarmr.dashbard;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayList extends BaseActivity{

    private LayoutInflater inflater;
    private View view;
    private ListView listView;
    private PlaylistAdapter adapter;
    /**
     * Holds one map per audio row, with "songTitle" from DISPLAY_NAME and "songPath" from DATA;
     * its indexes match the ListView positions the listeners receive.
     */
    private ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
    /**
     * Holds the songs marked through the two helper methods; it is emptied in onCreate and saved
     * to AlarmDAO on Cancel or Back.
     */
    private ArrayList<HashMap<String, String>> selectedSongList = new ArrayList<HashMap<String, String>>();

    private TextView txtAdd, txtCancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // The player layout is inflated into the container that BaseActivity's getMiddleContent
        // returns.
        view = inflater.inflate(R.layout.layout_player, getMiddleContent());
        theme();
        btnVisibilty(false);
        btnVisibilty1(false);
        layoutVisibilty(true);
        selectedSongList.clear();
        listView = (ListView) findViewById(R.id.listView);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtAdd = (TextView) findViewById(R.id.txtAdd);
        // With txtAdd hidden, the user leaves this screen by Cancel, a row tap or the Back key.
        txtAdd.setVisibility(View.GONE);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < selectedSongList.size(); i++) {

                    AlarmDAO.addSong(selectedSongList.get(i).get("songTitle"),
                            selectedSongList.get(i).get("songPath"),"");

                }

                Intent intent = new Intent(PlayList.this,
                        SoundList.class);
                intent.putExtra("updateListItem"
                        , getIntent().getIntExtra("updateListItem",0));
                // Cancel sends "from" as "PlayList1", while a row tap and the Back key send
                // "PlayList".
                intent.putExtra("from"
                        , "PlayList1");
                intent.putExtra("alarmrName"
                        , getIntent().getStringExtra("alarmrName"));
                intent.putExtra("dayList"
                        , getIntent().getSerializableExtra("dayList"));
                intent.putExtra("setTime"
                        , getIntent().getStringExtra("setTime"));
                intent.putExtra("_id"
                        , getIntent().getStringExtra("_id"));
                startActivity(intent);
                // Finishing keeps this screen off the back stack once SoundList starts.
                finish();
            }
        });


        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {"*"};
        // managedQuery hands the cursor's lifecycle to the activity; the projection asks for every
        // column, and the selection keeps only rows whose IS_MUSIC flag is non-zero.
        Cursor cur = this.managedQuery(uri, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                null);
        // When the cursor is null or empty, no adapter is set and the list stays blank, but the
        // item click listener is still attached below.
        if (cur != null) {
            boolean moveToFirst = cur.moveToFirst();
            if (moveToFirst) {
                int songTitle;
                int songPath;
                int songArt;

                do {
                    String thisTitle = cur.getString(songTitle = cur.getColumnIndex(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
                    String thisPath = cur.getString(songPath = cur.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA));
                    int thisAlbumId = cur.getInt(songArt = cur.getColumnIndex(android.provider.MediaStore.Audio.AlbumColumns.ALBUM_ID));
                    HashMap<String, String> songMap = new HashMap<String, String>();
                    songMap.put("songTitle", thisTitle);
                    songMap.put("songPath", thisPath);
                    songList.add(songMap);

                } while (cur.moveToNext());
                // The adapter is built once, after every row has been read, and shares songList
                // itself.
                adapter = new PlaylistAdapter(this,
                        songList, "");

                listView.setAdapter(adapter);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A song counts as playable if the player accepts its path as a data source
                boolean isPlayable =true;
                try{
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(songList.get(position).get("songPath"));
                } catch (Exception e){
                    isPlayable = false;
                    e.printStackTrace();
                }
                // Only a path that setDataSource accepted is handed on; the choice reaches
                // SoundList through its static fields as well as the intent.
                if(isPlayable) {
                    SoundList.selectedSong = songList.get(position).get("songTitle");
                    SoundList.selectedSongPath = songList.get(position).get("songPath");
                    Intent intent = new Intent(PlayList.this,
                            SoundList.class);
                    intent.putExtra("updateListItem"
                            , getIntent().getIntExtra("updateListItem",0));
                    intent.putExtra("from"
                            , "PlayList");
                    intent.putExtra("alarmrName"
                            , getIntent().getStringExtra("alarmrName"));
                    intent.putExtra("dayList"
                            , getIntent().getSerializableExtra("dayList"));
                    intent.putExtra("setTime"
                            , getIntent().getStringExtra("setTime"));
                    intent.putExtra("_id"
                            , getIntent().getStringExtra("_id"));
                    startActivity(intent);
                    finish();
                } else {
                    // A rejected file leaves the user on this screen with a short toast.
                    Toast.makeText(PlayList.this,"Sorry, the player does not support this type of audio file", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    @Override
    protected void callFeedback() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the marked songs and returns to SoundList like Cancel, but sends "from" as
        // "PlayList".
        if(keyCode == KeyEvent.KEYCODE_BACK){
            for (int i = 0; i < selectedSongList.size(); i++) {

                AlarmDAO.addSong(selectedSongList.get(i).get("songTitle"),
                        selectedSongList.get(i).get("songPath"),"");

            }

            Intent intent = new Intent(PlayList.this,
                    SoundList.class);
            intent.putExtra("updateListItem"
                    , getIntent().getIntExtra("updateListItem",0));
            intent.putExtra("from"
                    , "PlayList");
            intent.putExtra("alarmrName"
                    , getIntent().getStringExtra("alarmrName"));
            intent.putExtra("dayList"
                    , getIntent().getSerializableExtra("dayList"));
            intent.putExtra("setTime"
                    , getIntent().getStringExtra("setTime"));
            intent.putExtra("_id"
                    , getIntent().getStringExtra("_id"));
            startActivity(intent);
            finish();
        }
        // Every key, Back included, still goes to the default handling after the code above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The same map object from songList is added, and nothing stops the same song being added
     * twice.
     */
    public void setCheackedForCustomPlayer(int position) {
        selectedSongList.add(songList.get(position));
    }

    /**
     * Only the first entry whose title matches, ignoring case, is removed; the match goes by
     * title, not by path.
     */
    public void removeCheckedForCustomPlayer(int position) {
        for (int i = 0; i < selectedSongList.size(); i++) {
            if (selectedSongList.get(i).get("songTitle").equalsIgnoreCase(
                    songList.get(position).get("songTitle"))) {
                selectedSongList.remove(i);
                break;
            }
        }
    }

}
