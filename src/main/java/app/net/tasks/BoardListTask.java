/*
 * Fetches one page of bulletins for a diocese and board type from the data host, then hands them
 * to the subclass's onBoardsLoaded on the main thread. The background step builds the query, reads
 * the whole response body, and parses each BOARDLIST entry into a Bulletin stored in the boards
 * field. The post-execute step passes that list on with the request values. Any failure leaves the
 * list empty or partly filled instead of reporting an error.
 */
package app.net.tasks;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import app.model.Bulletin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게시판 리스트 로드
 */
public abstract class BoardListTask extends NetworkTask<Void, Void, Void> {
    public static final String logTag = DioceseListTask.class.getSimpleName();
    private final int page;
    private final String boardType;
    private final String diocese;
    private final String keyword;
    private final ArrayList boards = new ArrayList();

    public BoardListTask(String diocese, int page, String bodyKey, String boardType)
    {
        // Null or empty diocese and board type become "", as does a null keyword, so the query
        // never contains "null".
        this.diocese = TextUtils.isEmpty(diocese)? "" : diocese;
        this.page = page;
        this.keyword = (bodyKey == null)? "" : bodyKey;
        this.boardType = TextUtils.isEmpty(boardType)? "" : boardType;
    }
    public abstract void onBoardsLoaded(String diocese, int page, String boardType, ArrayList boards);

    @Override
    protected Void doInBackground(Void... params)
    {
        return fetchBoards(params);
    }
    @Override
    protected void onPostExecute(Void result)
    {
        deliverBoards(result);
    }
    protected Void fetchBoards(Void ... params)
    {
        HttpURLConnection connection;
        BufferedReader reader;
        StringBuffer buffer;
        int i;
        connection = null;
        reader = null;
        buffer = null;
        try {
            // Page size is fixed at 10 and the codes are inserted as given, e.g. page 2 gives
            // PAGE=2; the keyword is URL-encoded, so spaces, non-ASCII letters and '&' arrive
            // whole.
            connection = openConnection(buildUrl(false, "app/diocese/getBoardListAndroid.asp")
                    + String.format(Locale.getDefault(),
                    "?DIO_ID=%s&B_GUBUN=%s&P_SIZE=10&PAGE=%s&keyword=%s",
                    diocese, boardType, String.valueOf(page), URLEncoder.encode(keyword, "UTF-8")));
            Log.d("connection===", String.valueOf(connection));
            connection.connect();
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // readLine drops line breaks, so a multi-line body is joined into a single string
                // before parsing.
                for (String line; (line = reader.readLine()) != null; ) {
                    // The buffer is created only on the first line. A non-200 response or an empty
                    // body leaves it null, and the method returns with no boards.
                    if (buffer == null)
                        buffer = new StringBuffer();
                    buffer.append(line);
                }
            }

            // The reader and connection are closed before parsing, since the body is already in
            // memory.
            if (reader != null)
                reader.close();
            connection.disconnect();

            if (buffer == null)
                return null;

            try {
                JSONObject json = new JSONObject(buffer.toString());

                // A missing or null BOARDLIST is treated like an empty array.
                JSONArray boardList = (!json.isNull("BOARDLIST")) ? json.getJSONArray("BOARDLIST") : null;
                if (boardList != null && boardList.length() > 0) {
                    int length = boardList.length();
                    for (i = 0; i < length; i++) {
                        // Each entry is parsed on its own, so one bad entry is skipped and the
                        // rest are still added.
                        try {
                            Bulletin bulletin = new Bulletin(boardType, boardList.getJSONObject(i));
                            boards.add(bulletin);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
    protected void deliverBoards(Void result)
    {
        // Passes the constructor's normalized values, so an empty diocese arrives here as "".
        super.onPostExecute(result);
        onBoardsLoaded( diocese, page, boardType, boards);
    }
}
