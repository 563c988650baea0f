/*
 * Runs as an AsyncTask that copies the bundled asset "stockData.db" into DB_PATH on a background
 * thread, unless a file is already there. It then stores the flag "isCopy" as true through
 * SPUtils. An optional ProgressListener is called at three points. onStart runs before the task,
 * doBackground runs on the worker thread after the copy, and onFinish receives that result once
 * the task finishes. The listener must be set before execute() for onStart to be called.
 */
package com.td.klinelibrary.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.td.klinelibrary.define.EulerKChartView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyDataBaseTask extends AsyncTask<Void ,Void ,EulerKChartView> {
    /**
     * The copy loop reads the asset through this buffer and writes it out chunk by chunk.
     */
    private static final int BUFFER_SIZE = 400000;
    public static final String DB_NAME = "stockData.db";//保存的数据库文件名

    //手机内部软件监理的数据文件的存放路徑
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() +
        "/" + "com.obratec" + "/databases";
    private static final String PACKAGE_NAME = "com.obratec";
    private ProgressListener mProgressListener;
    private Context mContext;

    public CopyDataBaseTask(Context context){
        mContext = context;
    }

    public ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressListener != null){
            mProgressListener.onStart();
        }
    }

    @Override
    protected EulerKChartView doInBackground(Void... voids) {
        String outFileName = DB_PATH + "/" + DB_NAME;
        File dbFile = new File(outFileName);
        // An existing file at the target path is never replaced, so a newer asset is not copied
        // over an earlier copy.
        if (!dbFile.exists()) {
            try {
                File dbDir = new File(DB_PATH);
                if (!dbDir.exists()){
                    dbDir.mkdirs();
                } else {
                    // If a plain file sits where the directory should be, it is deleted and
                    // replaced with a directory so the output file can be created.
                    if (dbDir.isFile()){
                        dbDir.delete();
                        dbDir.mkdir();
                    }
                }
                InputStream input = mContext.getAssets().open(DB_NAME);
                FileOutputStream output = new FileOutputStream(outFileName);
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                // The loop stops when read returns zero or less, and each pass writes only the
                // bytes actually read.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.close();
                input.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a copy failure the task returns null early. The "isCopy" flag is then not set
                // and doBackground is not called, but onFinish still runs with null.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // The flag is set both after a fresh copy and when the file already existed.
        SPUtils.getInstance().put("isCopy", true);

        if (mProgressListener != null){
            // The listener's doBackground runs on the worker thread, and whatever it returns
            // becomes the argument to onFinish.
            return mProgressListener.doBackground(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(EulerKChartView result) {
        if (mProgressListener != null){
            mProgressListener.onFinish(result);
        }
        super.onPostExecute(result);
    }

    /**
     * doBackground runs off the main thread, and onStart and onFinish run where AsyncTask calls
     * onPreExecute and onPostExecute. The value onFinish returns is ignored by the task.
     */
    public interface ProgressListener{
        void onStart();
        EulerKChartView doBackground(boolean isDoing);
        EulerKChartView onFinish(EulerKChartView result);
    }
}
