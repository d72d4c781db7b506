/*
 * Scans device folders for audio and video files, records them and their folders through
 * DBHandler, and fills media files with track details, OMDb details and thumbnails. A single
 * shared instance keeps folder scans in a first-in-first-out queue and runs them one after
 * another: each finished task calls managePendingQueue(true) to start the next. Item parse
 * requests go onto a stack, so the newest is taken first, and at most MEDIA_SCAN_THREAD_LIMIT of
 * them are started and not yet finished. Registered observers hear when folders and whole roots
 * finish scanning, and the callback given with a scan request is notified when that scan ends.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.Login;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.model.util.PXThumbnailUtils;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.fragments.network.NetworkBrowserFragment;
import com.obroria.playerxtreme.presentation.interfaces.ItemParseListener;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Stack;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.Extensions;

public class MediaLibrary {

    /**
     * Upper bound on item scan tasks that have started but not finished, checked against the size
     * of runningMediaScanQueue before another is popped.
     */
    public static final int MEDIA_SCAN_THREAD_LIMIT = 2;
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static MediaLibrary ourInstance = null;
    private ArrayList<OnDataSetChanged> observerList = new ArrayList<>();
    /**
     * Folder scans in arrival order; the head is the task that is running or about to run, and it
     * stays there until it finishes.
     */
    private Queue<MediaFolderScanTask> pendingFolderScanQueue;
    /**
     * A stack, so the newest request is parsed first: with A, B and C pending, C is popped before
     * B and A.
     */
    private Stack<MediaItemsScanTask> pendingMediaScanQueue;
    /**
     * Item tasks that have started; each one removes itself in onPostExecute, which frees a slot
     * for the next pending task.
     */
    private Queue<MediaItemsScanTask> runningMediaScanQueue;
    /**
     * One retriever shared by every item scan task, used only to read cover art and frames from
     * audio files.
     */
    private static MediaMetadataRetriever metaRetriver=null;
    /**
     * Callback from the latest startFolderScan call; each MediaFolderScanTask copies it when it is
     * constructed.
     */
    private OnDataSetChanged onDataSetChanged = null;

    /**
     * Holds each relative entry under both Constants.EXTERNAL_PUBLIC_DIRECTORY and the fixed
     * emulated storage path, so "/.estrongs" appears under both roots, and only once if the two
     * roots are equal.
     */
    public static final HashSet<String> FOLDER_BLACKLIST;
    public static final HashSet<String> MEDIA_BLACKLIST;

    static {
        // Entries are in lower case and start with a slash so they join directly onto the root
        // paths.
        String[] folder_blacklist = {"/whatsapp/media/whatsapp voice notes", "/.estrongs", "/android/data"};
        String[] media_blacklist = {"/android"};

        FOLDER_BLACKLIST = new HashSet<>();
        for (String item : folder_blacklist) {
            FOLDER_BLACKLIST.add(Constants.EXTERNAL_PUBLIC_DIRECTORY + item);
            FOLDER_BLACKLIST.add("/storage/emulated/0" + item);
        }
        MEDIA_BLACKLIST = new HashSet<>();

        for (String item : media_blacklist) {
            MEDIA_BLACKLIST.add(Constants.EXTERNAL_PUBLIC_DIRECTORY + item);
            MEDIA_BLACKLIST.add("/storage/emulated/0" + item);
        }
    }

    private MediaLibrary() {
        metaRetriver=new MediaMetadataRetriever();
        pendingFolderScanQueue = new LinkedList<>();
        pendingMediaScanQueue = new Stack<>();
        runningMediaScanQueue = new LinkedList<>();
    }

    public static MediaLibrary getInstance() {
        if (ourInstance == null) {
            ourInstance = new MediaLibrary();
        }
        return ourInstance;
    }

    /**
     * Every video in the database is parsed with true; if the result has no OMDb info and the
     * network is up, it is parsed again with false and no listener.
     */
    public void parseThumbnails(final Context context) {
        List<MediaFile> mediaList = DBHandler.getInstance().getAllVideos(context);

        for (MediaFile mediaFile : mediaList) {
			mediaFile.parseItem(true,new ItemParseListener() {
                @Override
                public void onItemParsed(MediaFile m) {
                    if (m.getOmdbInfo() == null && CodeUtils.isNetworkConnected(context)) {
						m.parseItem(false,null);
					}
                }
            });

		}
    }

    /**
     * Observers receive folderScanComplete after each folder listing and rootScanComplete when a
     * recursive scan ends.
     */
    public void addObserver(OnDataSetChanged observer) {
        observerList.add(observer);
    }

    public void removeObserver(OnDataSetChanged observer) {
        observerList.remove(observer);
    }

    public void startFolderScan(Folder folder, OnDataSetChanged onDataSetChanged, boolean recursive) {
        // Must be set before the task is built, because the task's field initializer copies this
        // value at construction.
        this.onDataSetChanged = onDataSetChanged;
        final MediaFolderScanTask mediaFolderScanTask = new MediaFolderScanTask(folder, recursive);
        pendingFolderScanQueue.add(mediaFolderScanTask);
        // With false, the task starts at once only if it is the sole queued scan; otherwise it
        // waits for the running one to finish.
        managePendingQueue(false);
    }

    /**
     * The running folder scan stays at the head of the queue until it finishes. A scan starts by
     * itself only when the queue holds just that task; later ones wait until the finishing task
     * calls this with force set to true, which removes it and starts the next, so folder scans
     * run one at a time.
     */
    public void managePendingQueue(boolean force) {
        if (force && pendingFolderScanQueue.size() > 0) {
            pendingFolderScanQueue.remove();
            if (pendingFolderScanQueue.size() > 0)
                pendingFolderScanQueue.peek().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (pendingFolderScanQueue.size() == 1) {
            final MediaFolderScanTask mediaFolderScanTask = pendingFolderScanQueue.peek();
            mediaFolderScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Starts at most one pending task per call. With one task running and [A, B] pending, B is
     * popped and started, which makes two running; a further call starts nothing until one task
     * finishes.
     */
    public void managePendingMediaScanQueue(boolean force) {
        if (runningMediaScanQueue.size() < MEDIA_SCAN_THREAD_LIMIT) {
            if (pendingMediaScanQueue.size() > 0) {
                MediaItemsScanTask mediaItemsScanTask = pendingMediaScanQueue.pop();
                runningMediaScanQueue.add(mediaItemsScanTask);
                mediaItemsScanTask.execute();
            }
        }
    }

    public void haltFolderScan() {
    }

	public void parseMedia(final MediaFile mediaFile,final ItemParseListener itemParseListener,boolean offline) {
        // A request is dropped while an item with the same id is still pending; running tasks are
        // not checked. The ids are compared by value, and an item without an id only matches
        // itself.
        synchronized (pendingMediaScanQueue) {
            Iterator<MediaItemsScanTask> iterator = pendingMediaScanQueue.iterator();
            while (iterator.hasNext()) {
                MediaItemsScanTask m = iterator.next();
                if (mediaFile.getId() != null ? mediaFile.getId().equals(m.mediaFile.getId()) : m.mediaFile == mediaFile) {
                    return;
                }
            }

            // Copying the stored MediaInfo and OmdbInfo lets the scan task skip work it has
            // already done, since it parses tracks only when MediaInfo is null.
            MediaFile existingItem = null;
            if(mediaFile.getId() != null) {
                existingItem = DBHandler.getInstance().findMediaById(mediaFile.getId());
            }
            if (existingItem != null) {
                mediaFile.setMediaInfo(existingItem.getMediaInfo());
                mediaFile.setOmdbInfo(existingItem.getOmdbInfo());
            }
            // Stack.add pushes onto the top, so this task is the next one that pop returns.
            pendingMediaScanQueue.add(new MediaItemsScanTask(mediaFile, offline, itemParseListener));
        }
        // Runs outside the lock; it starts the new task only if a running slot is free.
        managePendingMediaScanQueue(false);
    }

    /**
     * Starts a thumbnail task at once, outside both the pending stack and the running limit.
     */
    public void parseThumbnail(MediaFile mediaFile,ItemParseListener itemParseListener){
        new MediaItemsThumbnailTask(mediaFile, itemParseListener).execute();
    }

    /**
     * Attaches a new libVLC Media for the file's path and builds a thumbnail natively in the
     * background, then reports to the listener on the main thread.
     */
    private class MediaItemsThumbnailTask extends AsyncTask<MediaFile, Void, Void> {

        MediaFile mediaFile = null;
        ItemParseListener itemParseListener=null;
        MediaItemsThumbnailTask(MediaFile mediaFile,ItemParseListener itemParseListener) {
            this.mediaFile = mediaFile;
            this.itemParseListener=itemParseListener;
        }

        @Override
        protected Void doInBackground(MediaFile... params) {
            // The execute arguments are ignored; the file and listener come from the constructor.
            return parseThumbnail(VLCInstance.get(), mediaFile);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(itemParseListener!=null){
                itemParseListener.onItemParsed(mediaFile);
            }
        }

        private Void parseThumbnail(LibVLC mLibVLC, MediaFile mediaFile) {
            final Media media = new Media(mLibVLC, mediaFile.getPath());
            mediaFile.setMedia(media);
            PXThumbnailUtils.createVideoThumbnailFromNative(PlayerExtremeApp.getAppContext(), mediaFile);
            return null;
        }
    }

    /**
     * Parses one queued media file in the background, then frees its running slot and starts the
     * next pending task.
     */
    private class MediaItemsScanTask extends AsyncTask<String, Void, Void> {
        MediaFile mediaFile = null;
        ItemParseListener itemParseListener=null;
        boolean offline=false;
        MediaItemsScanTask(MediaFile mediaFile, boolean offline,ItemParseListener itemParseListener) {
            this.offline = offline;
            this.mediaFile = mediaFile;
            this.itemParseListener=itemParseListener;
        }

        @Override
        protected Void doInBackground(String... params) {
            // A video parsed online goes through parseThumbnail, which looks up OMDb details
            // before calling parseMediaFile; audio files and offline requests go straight to
            // parseMediaFile.
            return (!mediaFile.isAudio() && !offline)?parseThumbnail(VLCInstance.get(), mediaFile):parseMediaFile(VLCInstance.get(), mediaFile);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(itemParseListener!=null){
                itemParseListener.onItemParsed(mediaFile);
            }
            // Removal has to come first so that the size check in managePendingMediaScanQueue sees
            // the free slot.
            runningMediaScanQueue.remove(this);
            managePendingMediaScanQueue(true);
        }

        private Void parseThumbnail(LibVLC mLibVLC, MediaFile mediaFile) {

            OmdbInfo omdbInfo = mediaFile.getOmdbInfo();
            // With a stored MediaInfo and no network, nothing is done at all, so the file keeps
            // its existing details and thumbnail.
            if (mediaFile.getMediaInfo() == null || CodeUtils.isNetworkConnected(PlayerExtremeApp.getAppContext())) {
                if (CodeUtils.isIMDBBlacklistedVideo(mediaFile.getPath())) {
                    // A blacklisted path gets an empty OmdbInfo, which is non-null and so also
                    // prevents any later lookup for this file.
                    omdbInfo = new OmdbInfo();
                } else if (omdbInfo == null && CodeUtils.isNetworkConnected(PlayerExtremeApp.getAppContext())) {
                    // Looks up the title with its extension removed, and only when no OmdbInfo is
                    // present yet.
                    omdbInfo = IMDBBL.getInstance().findDetail(CodeUtils.getTitleWithoutExtension(mediaFile.getTitle()));
                }
                mediaFile.setOmdbInfo(omdbInfo);
                if(omdbInfo != null) {
                    omdbInfo.save();
                }
                // A file without an id is not saved here; parseMediaFile saves it at the end
                // whatever its id.
                if(mediaFile.getId()!=null) {
                    mediaFile.save();
                }

                parseMediaFile(mLibVLC, mediaFile);
            }

            return null;
        }

        private Void parseMediaFile(LibVLC mLibVLC, MediaFile mediaFile) {
            Bitmap b = null;
            MediaInfo mediaInfo = mediaFile.getMediaInfo();

            // Track details are read only when there is no MediaInfo; a stored one is kept as it
            // is, and only the thumbnail and poster steps below run again.
            if (mediaInfo == null) {
                if (mediaFile.isNetworkMedia()) {
                    // For network files this only fills in the file size before libVLC opens the
                    // path.
                    parseLocalNetworkMedia(mediaFile);
                }
                final Media media = new Media(mLibVLC, mediaFile.getPath());
                if (!media.isParsed() && mediaFile.getMediaInfo() == null) {
                    media.parse();
                    mediaFile.setMedia(media);
                }

                mediaInfo = new MediaInfo();

                if (!mediaFile.isAudio()) {
                    Media.VideoTrack track = mediaFile.getVideoTrack();
                    if (track != null) {
                        mediaInfo.setWidth(track.width);
                        mediaInfo.setHeight(track.height);
                        if (track.codec != null) {
                            mediaInfo.setCodec(track.codec);
                        } else {
                            // A missing codec is stored as a single space instead of null.
                            mediaInfo.setCodec(" ");
                        }
                        // Only the numerator of the frame rate is stored, so a rate of 30000/1001
                        // is saved as 30000.
                        mediaInfo.setFrameRate(track.frameRateNum);
                    }
                }

                Media.AudioTrack audioTrack = mediaFile.getAudioTrack();

                if (audioTrack != null) {
                    mediaInfo.setChannel(audioTrack.channels);
                    mediaInfo.setBitRate(audioTrack.bitrate);
                    mediaInfo.setSampleRate(audioTrack.rate);
                }

                mediaFile.setAudioCodec(mediaFile.getAudioTracks());
                // The duration comes from the Media created just above, not from any Media
                // attached earlier.
                mediaInfo.setDuration(media.getDuration());
                mediaFile.detectNativeSubtitle();

            }

            // When a stored MediaInfo was kept, no Media is created here, so a bitmap is made only
            // if one was already attached.
            if (mediaFile.getMedia() != null) {
                b = generateThumbnail(mediaFile);
            }
            // A usable OMDb poster link wins over a generated bitmap; an empty link or "n/a" in
            // any letter case counts as no poster.
            if (mediaFile.getOmdbInfo() != null && mediaFile.getOmdbInfo().getPosterLink() != null
                    && !mediaFile.getOmdbInfo().getPosterLink().isEmpty()
                    && !mediaFile.getOmdbInfo().getPosterLink().equalsIgnoreCase("n/a")) {
                // String.replace changes every occurrence, so each "http:" and each "SX300" in the
                // link is rewritten, not only the first.
                String path = mediaFile.getOmdbInfo().getPosterLink().replace("http:", "https:").replace("SX300", "SX600");
                mediaInfo.setThumbnail(path);
                // With a poster, the display title is also replaced by the OMDb title.
                mediaFile.setTitle(mediaFile.getOmdbInfo().getTitle());
            } else if (b != null) {
                // The image is named by the title followed by the id; a null id adds the text
                // "null" to the name.
                mediaInfo.setThumbnail(CodeUtils.storeImage(PlayerExtremeApp.getAppContext(), b, mediaFile.getTitle()+mediaFile.getId()));
            }
            // The MediaInfo is saved before it is attached, and then the file record is saved with
            // it.
            mediaInfo.save();
            mediaFile.setMediaInfo(mediaInfo);
            mediaFile.save();

            return null;
        }

        /**
         * Audio files use embedded cover art or a frame from the retriever; videos use the
         * thumbnail utility.
         */
        private Bitmap generateThumbnail(MediaFile mediaFile) {
            Bitmap b;
            if(mediaFile.isAudio()) {
                b = getAudioCover(mediaFile);
            } else {
                b = getThumbnailForVideo(mediaFile);
            }
            return b;
        }

        private Bitmap getThumbnailForVideo(MediaFile mediaFile) {
            return PXThumbnailUtils.createVideoThumbnail(PlayerExtremeApp.getAppContext(), mediaFile);
        }

        /**
         * Returns null for an empty path, or when reading fails with an exception or runs out of
         * memory; the error is printed and the scan goes on.
         */
        private Bitmap getAudioCover(MediaFile mediaFile) {
            Bitmap bitmap = null;
            try {

                if(mediaFile.getPath().isEmpty()) {
                    return null;
                }

                metaRetriver.setDataSource(mediaFile.getPath());
                byte[] art = metaRetriver.getEmbeddedPicture();
                // Embedded art is preferred, and getFrameAtTime is used only when there is no art
                // or it has zero length.
                if (art != null && art.length > 0) {
                    bitmap = BitmapManager.getInstance().decodeByteArray(PlayerExtremeApp.getAppContext(), art);
                } else {
                    bitmap = metaRetriver.getFrameAtTime();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            return bitmap;
        }

        /**
         * For smb paths with saved credentials, reads the remote size and stores it in megabytes;
         * ftp paths are skipped and other network paths go to ServerDetailsBL. Any exception is
         * printed and the file is left unchanged.
         */
        public void parseLocalNetworkMedia(MediaFile mediaFile) {
            try {
                if (mediaFile.getPath().startsWith("smb")) {
                    Object loginData = NetworkLoginManager.getData(NetworkBrowserFragment.ROOT_URI);
                    if (loginData != null) {
                        Login login = (Login) loginData;

                        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(login.getDomainName(),
                                login.getUsernameWithoutDomain(), login.getPassword());

                        // Encoded spaces are turned back into real spaces before the path is
                        // handed to SmbFile.
                        SmbFile fileToGet = new SmbFile(mediaFile.getPath().replaceAll("%20", " "), auth);

                        if (fileToGet.exists() && fileToGet.isFile()) {
                            long file_size = fileToGet.length();

                            // A length of -1 means no size is known; otherwise bytes are divided
                            // by 1048576 and rounded to one decimal place, so 5242880 bytes become
                            // 5.0.
                            if (file_size != -1)
                                mediaFile.setFileSize(CodeUtils.round(((float) file_size / 1048576), 1));
                        }
                    }
                } else if (!mediaFile.getPath().startsWith("ftp")) {
                    ServerDetailsBL.getInstance().getNetworkFileSize(mediaFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Scans one folder in the background, or for a recursive request each of its listed
     * subfolders, then saves the folder's date and advances the folder queue.
     */
    private class MediaFolderScanTask extends AsyncTask<Folder, String, Void> {
        private boolean recursive;
        private Folder folder;
        // The callback given with this scan's request, kept so a later request does not take it
        // over.
        private OnDataSetChanged onDataSetChanged = MediaLibrary.this.onDataSetChanged;

        MediaFolderScanTask(Folder folder, boolean recursive) {

            this.recursive = recursive;
            this.folder = folder;
        }

        @Override
        protected Void doInBackground(Folder... params) {
            // A changed or new folder is listed again from disk one level deep; an unchanged
            // folder with no loaded items gets its children from the database.
            if (!recursive) {
                if (DBHandler.getInstance().isUpdatedOrNew(folder)) {
                    // Old entries are cleared so that getChildItems, which appends, does not list
                    // items twice.
                    folder.getItemsList().clear();
                    getChildItems(folder, recursive);
                } else if (folder.getItemsList() == null || folder.getItemsList().size() <= 0) {
                    DBHandler.getInstance().linkFolderToChild(folder);
                    folder.setItemsList(new ArrayList<Item>(DBHandler.getInstance().getDirectChildList(folder, onDataSetChanged)));
                }
            } else {
                // Every listed item is cast to Folder, so a recursive scan needs a folder whose
                // list holds only folders; changed ones are rescanned in full, and unchanged ones
                // only notify observers.
                for (int i = 0; i < folder.getItemsList().size(); i++) {
                    Folder tempFolder = (Folder) folder.getItemsList().get(i);
                    if (DBHandler.getInstance().isUpdatedOrNew(tempFolder)) {
                        getChildItems(tempFolder, recursive);
                    } else {
                        notifyObservers();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // Root completion is reported only for recursive scans, and after that the callback
            // given with this scan's request is notified.
            if (folder != null && recursive) {
                for (OnDataSetChanged observer : observerList) {
                    observer.rootScanComplete();
                }
            }
            if(onDataSetChanged != null) {
                onDataSetChanged.DataSetChanged();
            }
            // A lastModified of 0, given for a path that is missing or unreadable, is replaced by
            // the current time so the stored date is never zero.
            if (!folder.getPath().isEmpty()) {
                synchronized (folder) {
                    folder.setModifiedDate(new File(folder.getPath()).lastModified());
                    if (folder.getModifiedDate() == 0) {
                        folder.setModifiedDate(new Date().getTime());
                    }
                    folder.save();
                    DBHandler.getInstance().linkFolderToChild(folder);
                }
            }
            // Must stay last: it removes this task from the head of the queue and starts the next
            // scan.
            managePendingQueue(true);
        }

        /**
         * Adds each scannable folder and audio or video file in this directory to the folder,
         * saving new or changed entries and counting media files, and descends into subfolders
         * when isRecursiveScan is true.
         */
        private void getChildItems(final Folder folder, Boolean isRecursiveScan) {
            File file = new File(folder.getPath());
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    // The scannability test uses the task's recursive flag, not the
                    // isRecursiveScan parameter.
                    if (CodeUtils.isScanable(f, recursive)) {
                        Item item = DBHandler.getInstance().getItem(f.getPath());
                        // An item already stored and unchanged skips this block, but it is still
                        // saved and added to the folder below.
                        if (item == null || DBHandler.getInstance().isUpdatedOrNew(item)) {
                            String fileName;
                            String fileExtension;
                            boolean isFolder;
                            boolean isAudio = false;
                            boolean isVideo = false;
                            boolean isItemRequired = false;

                            // Cancellation is checked only for items that have to be built, so
                            // unchanged items are still added.
                            if (isCancelled()) {
                                return;
                            }

                            int startIndex;
                            fileName = f.getName().toLowerCase(Locale.ENGLISH);
                            isFolder = f.isDirectory();
                            isItemRequired = isFolder;
                            // The extension keeps its dot and is lower case, so "Movie.MKV" gives
                            // ".mkv"; a name without a dot is kept only if it is a directory.
                            startIndex = fileName.lastIndexOf(".");
                            if (startIndex != -1) {
                                fileExtension = fileName.substring(startIndex);
                                isAudio = (Extensions.AUDIO.contains(fileExtension));
                                isVideo = (Extensions.VIDEO.contains(fileExtension));
                                isItemRequired = (isAudio || isVideo || isFolder);
                            }
                            if (isItemRequired) {
                                final Item finalItem;
                                if (isFolder) {
                                    if (item == null) {
                                        item = new Folder(f.getName(), f.getPath());
                                    }
                                    // 0 = folder
                                    item.setType(0);
                                    finalItem = (Folder) item;

                                    // The subfolder's date is set before descending, and the
                                    // nested call saves and links that subfolder once its listing
                                    // is done.
                                    if (isRecursiveScan) {
                                        finalItem.setModifiedDate(f.lastModified());
                                        getChildItems((Folder) finalItem, isRecursiveScan);
                                    }
                                } else {
                                    if (item == null) {
                                        item = new MediaFile(f.getPath());
                                    }
                                    finalItem = (MediaFile) item;
                                    if (isAudio && !isFolder) {
                                        // Audio files raise both the audio count here and the
                                        // media count below; two mp3 files and one mp4 file add 2
                                        // and 3. The counts are added to here, never reset.
                                        folder.setAudioFilesCount(folder.getAudioFilesCount() + 1);
                                        ((MediaFile) finalItem).setAudio(true);
                                        // 2 = audio
                                        finalItem.setType(2);
                                    }
                                    if (isVideo && !isFolder) {
                                        // 1 = video
                                        finalItem.setType(1);
                                    }
                                    if (!isFolder) {
                                        ((MediaFile) finalItem).setFileSize(CodeUtils.round(((float) f.length() / 1048576), 1));
                                        finalItem.save();
                                    }
                                }

                                if (!isFolder) {
                                    folder.setMediaFilesCount(folder.getMediaFilesCount() + 1);
                                }
                            } else {
                                // Other files are neither saved nor added to the folder.
                                continue;
                            }
                        }

                        synchronized (item) {
                            item.save();
                            folder.addItem(item);
                        }
                    }
                }
                // Runs only when the directory has entries; an empty directory, or one that
                // listFiles cannot read, is not saved or linked here.
                notifyObservers();
                folder.save();
                DBHandler.getInstance().linkFolderToChild(folder);
            }
        }

        private void notifyObservers() {
            // Iterates over a copy, so observers that add or remove themselves during the callback
            // do not disturb the loop.
            ArrayList<OnDataSetChanged> observers = new ArrayList<>(observerList);
            for (OnDataSetChanged observer : observers) {
                observer.folderScanComplete();
            }
        }

        /**
         * Collects the files of type-0 children, the folder type, whose paths still exist on disk.
         */
        private ArrayList<File> populateChildFiles(Folder folder) {
            ArrayList<File> childFiles = new ArrayList<>();
            for (Item mediaLibItem : folder.getItemsList()) {
                if (mediaLibItem.getType() == 0) {
                    File tempFile = new File(mediaLibItem.getPath());
                    if (tempFile.exists()) {
                        childFiles.add(tempFile);
                    }
                }
            }
            return childFiles;
        }
    }
}
