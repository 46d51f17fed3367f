/*
 * Background service that turns the MP3 and PDF URLs of every stored product into LocalFile
 * records and downloads pending ones into the app's files directory, one at a time. On the first
 * start command it syncs the records, counts those still NOT_DOWNLOADED and starts a chain.
 * downloadNextFile runs a DownloadTask for one pending record. The task's onPostExecute marks the
 * record and calls downloadNextFile again, or on failure calls it again after ten seconds.
 * Progress and completion go out as broadcasts on one action, using counters kept in static
 * fields. When nothing is pending the service stops itself, and onDestroy closes the Realm and
 * sets a flag that every later task step checks.
 */
package fr.dravelia.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Product;
import fr.dravelia.android.model.realm.Title;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LocalFileManagerService extends Service {

    /**
     * Set true after the first start command has synced and begun the chain, and false in
     * onDestroy, so later start commands while it is true do no work.
     */
    public static boolean running = false;
    /**
     * Set when a task's background work begins; cleared when that work returns true or hits an
     * IOException.
     */
    public static boolean downloading = false;
    /**
     * Counted once per run in onStartCommand, after the sync, and sent with every progress
     * broadcast.
     */
    private static int filesToDownload = 0;
    /**
     * Incremented on the worker thread after each body has been fully written.
     */
    private static int filesDownloaded = 0;
    /**
     * Fraction of the current file, from 0 to 1, recomputed for every chunk read.
     */
    private static double currentProgress = 0;
    private Realm realm;
    /**
     * Set in onDestroy, after which the Realm is closed; tasks and the delayed retry test it
     * before touching the Realm or starting more work.
     */
    private boolean destroyed = false;

    private void log(String message) {
        // Logging is disabled.
    }

    /**
     * Creates or replaces a NOT_DOWNLOADED record for each product file with a non-empty URL that
     * has no DOWNLOADED record, named by a type prefix plus the product identifier (identifier 7
     * gives "mp3_7.mp3"). copyToRealmOrUpdate overwrites any record with the same primary key. All
     * writes share one transaction.
     */
    private void syncFileStates() {
        log("checkFilesStates");
        RealmResults<Title> titles = realm.where(Title.class).findAll();
        realm.beginTransaction();
        for(Title title : titles) {
            for(Product product : title.getProducts()) {
                if(product.getMp3().length() > 0) {
                    String mp3Identifier = "mp3_" + product.getIdentifier() + ".mp3";
                    // An MP3 record that is already DOWNLOADED is kept as is; unlike the PDF, no
                    // update stamp is compared.
                    LocalFile mp3Localfile = realm.where(LocalFile.class).equalTo("identifier", mp3Identifier).equalTo("type", LocalFile.Type.MP3).findFirst();
                    if(mp3Localfile == null || mp3Localfile.getState() != LocalFile.State.DOWNLOADED) {
                        mp3Localfile = new LocalFile();
                        mp3Localfile.setIdentifier(mp3Identifier);
                        mp3Localfile.setProduct(product);
                        mp3Localfile.setState(LocalFile.State.NOT_DOWNLOADED);
                        mp3Localfile.setType(LocalFile.Type.MP3);
                        mp3Localfile.setUrl(product.getMp3());
                        realm.copyToRealmOrUpdate(mp3Localfile);
                    }
                }
                if(product.getPdf().length() > 0) {
                    String pdfIdentifier = "pdf_" + product.getIdentifier() + ".pdf";
                    LocalFile pdfLocalfile = realm.where(LocalFile.class).equalTo("identifier", pdfIdentifier).equalTo("type", LocalFile.Type.PDF).findFirst();
                    // A downloaded PDF is fetched again when the product's stamp is newer, e.g.
                    // product pdfUpdate 5 against record 3.
                    if(pdfLocalfile == null || pdfLocalfile.getState() != LocalFile.State.DOWNLOADED || product.getPdfUpdate() > pdfLocalfile.getPdfUpdate()) {
                        if (pdfLocalfile != null && pdfLocalfile.getState() == LocalFile.State.DOWNLOADED && product.getPdfUpdate() > pdfLocalfile.getPdfUpdate()) {
                            // The stale copy on disk is removed before its record is reset to
                            // NOT_DOWNLOADED with the new stamp.
                            new File(pdfLocalfile.getPath()).delete();
                        }
                        pdfLocalfile = new LocalFile();
                        pdfLocalfile.setIdentifier(pdfIdentifier);
                        pdfLocalfile.setProduct(product);
                        pdfLocalfile.setState(LocalFile.State.NOT_DOWNLOADED);
                        pdfLocalfile.setType(LocalFile.Type.PDF);
                        pdfLocalfile.setUrl(product.getPdf());
                        pdfLocalfile.setPdfUpdate(product.getPdfUpdate());
                        realm.copyToRealmOrUpdate(pdfLocalfile);
                    }
                }
            }
        }
        realm.commitTransaction();
    }

    /**
     * Starts a task for the first pending record; that task's onPostExecute calls back here, so
     * files download strictly one after another. With none pending it broadcasts completion and
     * stops the service, which leads to onDestroy.
     */
    private void downloadNextFile() {
        log("downloadFiles");
        RealmResults<LocalFile> remainingFiles = realm.where(LocalFile.class).equalTo("state", LocalFile.State.NOT_DOWNLOADED).findAll();
        if(remainingFiles.size() > 0) {
            log("Remaining files: " + remainingFiles.size());
            new DownloadTask(this, remainingFiles.first()).execute();
        } else {
            sendFinishBroadcast();
            stopSelf();
        }
    }

    /**
     * Receivers get the overall counts plus the current file's fraction on the
     * "broadcast_download_progress" action.
     */
    private void sendProgressBroadcast() {
        Intent intent = new Intent("broadcast_download_progress");
        intent.putExtra("files_to_download", filesToDownload);
        intent.putExtra("files_downloaded", filesDownloaded);
        intent.putExtra("current_progress", currentProgress);
        sendBroadcast(intent);
    }

    /**
     * Same action as the progress broadcast, but carrying only download_successful. The task's
     * abort paths send this too, with the same true value.
     */
    private void sendFinishBroadcast() {
        log("sendFinishBroadcast");
        Intent intent = new Intent("broadcast_download_progress");
        intent.putExtra("download_successful", true);
        sendBroadcast(intent);
    }

    /**
     * Downloads one LocalFile. onPreExecute, on the main thread, copies the record's URL and
     * destination path into plain fields, because a Realm object must not be read from the worker
     * thread. doInBackground then streams the body to that path, and onPostExecute writes the
     * outcome back to the record.
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {

        private Context context;
        private LocalFile localFile;
        private boolean active = true;
        private String url = "";
        private String destPath;
        private int type = 0;

        public DownloadTask(Context context, LocalFile localFile) {
            this.context = context;
            this.localFile = localFile;
        }

        @Override
        protected Boolean doInBackground(String... urlPaths) {
            downloading = true;
            // The null result is reached only when destroyed or when the record was invalid, and
            // onPostExecute returns early in both cases without unboxing it.
            if(destroyed || !active) {
                sendFinishBroadcast();
                return null;
            }
            try {
                URL link = new URL(url);
                URLConnection connection = link.openConnection();
                // The stored access token is sent as a Bearer header, defaulting to empty when
                // none is saved.
                connection.setRequestProperty("Authorization", "Bearer " + AppPreferences.getPreferences(context).getString("dravelia_access_token", ""));
                connection.connect();
                int contentLength = connection.getContentLength();
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                OutputStream outputStream = new FileOutputStream(destPath);
                long total = 0;
                int count;
                // Copies in 32768-byte chunks and sends a progress broadcast after each chunk
                // written.
                byte buffer[] = new byte[32768];
                while ((count = inputStream.read(buffer)) != -1) {
                    // Stops mid-body once the service is destroyed, leaving a partial file that
                    // the check below keeps from being marked downloaded.
                    if(destroyed) {
                        sendFinishBroadcast();
                        break;
                    }
                    total += count;
                    outputStream.write(buffer, 0, count);
                    // Fraction of the body written so far. For example, 16384 of 65536 bytes gives
                    // 0.25.
                    // Without a content length (-1) no fraction is known, and the progress stays 0.
                    currentProgress = contentLength > 0 ? 1.0f * total / contentLength : 0;
                    sendProgressBroadcast();
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                if(destroyed || !active) {
                    sendFinishBroadcast();
                    return false;
                } else {
                    filesDownloaded++;
                }
            } catch (IOException e) {
                // Any I/O failure, such as a malformed or empty URL, an error status or a write
                // error, gives false, which onPostExecute turns into a delayed retry.
                e.printStackTrace();
                downloading = false;
                return false;
            }
            downloading = false;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean booleanValue) {
            super.onPostExecute(booleanValue);
            // Runs on the main thread; it skips all work once the Realm is closed or the record
            // has been deleted.
            if(destroyed || !localFile.isValid())
                return;
            // On success the record gets its state and path in one transaction before the next
            // file starts.
            if(booleanValue) {
                realm.beginTransaction();
                localFile.setState(LocalFile.State.DOWNLOADED);
                localFile.setPath(destPath);
                realm.commitTransaction();
                downloadNextFile();
            } else {
                realm.beginTransaction();
                // The failed record stays pending, so downloadNextFile can pick it again on the
                // retry.
                localFile.setState(LocalFile.State.NOT_DOWNLOADED);
                realm.commitTransaction();
                // This Handler is created on the main thread, because onPostExecute runs there.
                // The retry is dropped once the service is destroyed: its Realm is closed by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(!destroyed)
                            downloadNextFile();
                    } }, 10000);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(destroyed || !localFile.isValid())
                return;
            log("Download: " + localFile.getIdentifier());
            // Copied here because the record can only be read on this thread.
            active = localFile.isValid();
            url = localFile.getUrl();
            type = localFile.getType();
            // For example, the files directory plus "/pdf_7.pdf"; the same path is stored on the
            // record after success.
            destPath = getFilesDir() + "/" + localFile.getIdentifier();
        }

    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clearing running lets the next start command sync and count again. Setting destroyed before
     * closing the Realm stops pending tasks and the retry from using it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        running = false;
        destroyed = true;
        realm.close();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One Realm instance for the service's life, closed in onDestroy.
        if(realm == null)
            realm = Realm.getDefaultInstance();
        // A null intent comes when the system restarts the service after killing it.
        if(intent == null) {
            log("LocalFileManagerService started by system");
        }
        // Only the first start command does work; later ones, while running is true, go straight
        // to the return.
        if(!running) {
            log("LocalFileManagerService started");
            syncFileStates();
            running = true;
            filesToDownload = 0;
            filesDownloaded = 0;
            currentProgress = 0;
            // Counted after syncFileStates, so records it has just reset are included.
            filesToDownload = realm.where(LocalFile.class).equalTo("state", LocalFile.State.NOT_DOWNLOADED).findAll().size();
            log("Files to download: " + filesToDownload);
            downloadNextFile();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
