/*
 * Builds and runs one batch of ad downloads and reports its progress to the caller's Handler as
 * Message codes. startDownload clears the local ad folders and notifies the client display if
 * anything was removed. It then queues a task for each enabled ad of range 0 or 2 whose file is
 * not yet on disk, and deletes the local file of every other ad. The shared fields completedCount,
 * tasks and failedTags link the queue listener to sendStatus and isFinished. A new run may start
 * only after every task of the previous run has ended.
 */
package app.adapter;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.printer.setup.AmountConfig;
import app.settings.FileUtils;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import device.ClientDisplayClient;
import device.SdkLogger;
import download.DownloadListener;
import download.DownloadQueue;
import download.DownloadTask;
import download.Downloader;
import log.Logger;
import api.UrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//将下载任务加入队列进行下载
public class AdDownloader {

    /**
     * Uids of ads whose download failed in the current run. It is created in startDownload just
     * before the queue starts and cleared at the start of the next run, and it is sent as the
     * message obj once the run finishes.
     */
    private List<Long> failedTags;
    @NonNull
    private final Handler handler;

    /**
     * Counts tasks that ended either way, by completion or by error; warn does not advance it.
     */
    private int completedCount = 0;//已下载数量

    DownloadQueue downloadQueue;

    /**
     * Tasks of the current run; its size is the denominator for progress and the target for
     * isFinished.
     */
    List<DownloadTask> tasks = new ArrayList<>();

    public AdDownloader(@NonNull Handler handler) {
        this.handler = handler;
    }

    /**
     * Once every task has ended, sends code 6 with the failed uids instead of the given code.
     * Otherwise it sends the given code and the percent done: with 3 tasks, the first completion
     * gives arg1 = 1*100/3 = 33 by integer division. The finished branch is checked first, so the
     * division never sees an empty task list.
     */
    private void sendStatus(int what) {
        Message message = Message.obtain();
        if (isFinished()) {
            message.what = 6;
            message.obj = failedTags;
        } else {
            message.what = what;
            message.arg1 = completedCount * 100 / tasks.size();//占比进度
        }
        handler.sendMessage(message);
    }

    //创建并启动广告下载任务
    public void startDownload(boolean toastIfDownloading) {
        // Runs only when the previous run has finished; on the first call both values are zero. A
        // call during a run returns without sending any message.
        if (tasks.size() != completedCount) {
            return;
        }
        //当当前下载任务执行完成后,才清除并创建下载任务
        completedCount = 0;
        if (failedTags != null) {
            failedTags.clear();
        }
        if (tasks != null) {
            tasks.clear();
        }
        //下载队列监听器
        DownloadListener downloadQueueTarget = new DownloadListener() {
            @Override
            protected void blockComplete(DownloadTask task) {

            }

            //下载结束会执行此方法
            @Override
            protected void completed(DownloadTask task) {
                Logger.i("queueTarget completed = " + task);
                // A successful download is counted, then reported with code 1.
                completedCount++;
                sendStatus(1);
            }

            @Override
            protected void connected(DownloadTask task, String etag, boolean isResumable, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(DownloadTask task, int soFarBytes, int totalBytes) {
                Logger.i("queueTarget paused = " + task);
            }

            @Override
            protected void pending(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(DownloadTask task, int currentOffset, int totalLength) {
                Logger.i("queueTarget progress task = " + task + ", soFarBytes = " + currentOffset + ", totalBytes = " + totalLength);
            }

            @Override
            protected void retry(DownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
                Logger.i("queueTarget retry = " + retryingTimes);
            }

            @Override
            protected void error(DownloadTask task, Throwable e) {
                Logger.i("queueTarget error = " + e);
                SdkLogger.getInstance().log("ADDownloader 广告下载失败：" + e.toString());
                // A failure is counted like a completion so the run can still finish. The tag is
                // the ad uid set when the task was created, cast back to Long here.
                completedCount++;
                failedTags.add((Long) task.getTag());
                sendStatus(2);
            }

            @Override
            protected void warn(DownloadTask task) {
                Logger.i("queueTarget warn = " + task);
                // Code 3 is sent without counting the task.
                Message message = Message.obtain();
                message.what = 3;
                handler.sendMessage(message);
            }
        };
        //创建下载队列
        downloadQueue = new DownloadQueue(downloadQueueTarget);
        tasks.clear();
        //本地广告文件夹存在时清理其中的文件
        File adLocalFile = new File(FileUtils.AD_DIR);
        File secondScreenAdFile = new File(FileUtils.SECOND_SCREEN_AD_DIR);
        boolean hasFile = false;
        // Both ad folders are cleared if present, and hasFile becomes true if either clear reports
        // removed files; |= keeps the first folder's result.
        if (adLocalFile.exists() && adLocalFile.isDirectory()) {
            hasFile = FileUtils.clearFiles(adLocalFile.listFiles());
        }
        if (secondScreenAdFile.exists() && secondScreenAdFile.isDirectory()) {
            hasFile |= FileUtils.clearFiles(secondScreenAdFile.listFiles());
        }
        //有文件被清理时通知客显
        if (hasFile) {
            ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(3);
            BusProvider.getInstance().post(clientDisplayEvent);
            ClientDisplayClient.offerClientDisplayEvent(clientDisplayEvent);
        }
        //将图片链接和本地链接任务加进去下载队列
        if (AmountConfig.secondScreenAds != null) {
            for (SyncSecondScreenAD syncSecondScreenAD : AmountConfig.secondScreenAds) {
                String shortUrl = syncSecondScreenAD.getFileUrl();
                String filePath;
                // adType 0 with rangeType 2 goes to the second screen folder; adType 0 with any
                // other range goes to AD_DIR; any other adType goes to the media folder. The file
                // name is taken from the URL.
                if (syncSecondScreenAD.getAdType() == 0) {
                    //广告类型：不同的将地址分开
                    if (syncSecondScreenAD.getRangeType() == 2) {
                        filePath = FileUtils.SECOND_SCREEN_AD_DIR + AttributeUtil.getFileName(shortUrl);
                    } else {
                        filePath = FileUtils.AD_DIR + AttributeUtil.getFileName(shortUrl);
                    }

                } else {
                    filePath = FileUtils.AD_MEDIA_DIR + AttributeUtil.getFileName(shortUrl);
                }
                //图片全链接
                String url = UrlBuilder.getBaseUrl() + shortUrl;
                Logger.i("startADDownload...url = " + url);
                Logger.i("startADDownload...path = " + filePath);
                File file = new File(filePath);
                // Only enabled (1) ads with range 0 or 2 are downloaded; for every other ad the
                // local file is deleted.
                if (syncSecondScreenAD.getEnabled() == 1 && (syncSecondScreenAD.getRangeType() == 0 || syncSecondScreenAD.getRangeType() == 2)) {
                    //本地已有文件时不再下载
                    if (!file.exists() || file.isDirectory()) {
                        DownloadTask task = Downloader.getInstance().create(url).setPath(filePath).setTag(syncSecondScreenAD.getUid());
                        tasks.add(task);
                    }
                } else {
                    //停用或范围不符的广告删除本地文件
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        //将下载任务添加到下载队列后给系统发送信息
        if (CollectionUtil.isNotEmpty(tasks)) {
            Message message = Message.obtain();
            message.what = 5;
            handler.sendMessage(message);
            downloadQueue.disableProgressCallbacks();
            downloadQueue.setAutoRetryTimes(1);
            Logger.i("start download ads");
            Downloader.setup(ManagerApp.getInstance());
            downloadQueue.downloadTogether(tasks);
            // failedTags must exist before start because error adds to it; its initial capacity is
            // half the task count.
            failedTags = new ArrayList<>(tasks.size() / 2);
            //最后根据创建的监听器以及添加的任务进行下载
            downloadQueue.start();
        } else if (toastIfDownloading) {
            Message message = Message.obtain();
            message.what = 4;
            handler.sendMessage(message);
        }
    }

    /**
     * Also true when the run queued no tasks.
     */
    public boolean isFinished() {
        return completedCount == tasks.size();
    }
}
