/*
 * Keeps an ordered list of FileDownloader objects whose entry at index 0 is the head. offer
 * appends, forceOffer inserts in front, and peek and hasOngoingDownload look only at the head.
 * offerAll replaces the whole list from stored download records, and pauseAll pauses every entry
 * silently before emptying the list. Id lookups compare getFileId with equals and use the first
 * match. The public field and getList give callers the same list object.
 */
package com.garrinix.util;

import com.garrinix.downloadmanager.core.FileDownloader;
import com.garrinix.downloadmanager.db.FileDownloadDatabase;
import com.garrinix.downloadmanager.model.FileDownloadInfo;

import java.util.ArrayList;

public class DownloadQueue
{
    public String label;
    public ArrayList<FileDownloader> downloaders = new ArrayList<FileDownloader>();

    public void forceOffer(final FileDownloader fileDownloader)
    {
        downloaders.add(0, fileDownloader);
    }

    public FileDownloader getDownloader(final String video_id)
    {
        for (FileDownloader downloader : downloaders)
        {
            if (downloader.getFileId().equals(video_id))
            {
                return downloader;
            }
        }
        return null;
    }

    /**
     * Each id is followed by a space, so ids a and b give "a b ".
     */
    public String getFilesName()
    {
        String filesName = "";
        for (FileDownloader fileDownloader : downloaders)
        {
            filesName += fileDownloader.getFileId() + " ";
        }
        return filesName;
    }

    public ArrayList<FileDownloader> getList()
    {
        return downloaders;
    }

    public boolean has(final String id)
    {
        for (FileDownloader downloader : downloaders)
        {
            if (downloader.getFileId().equals(id))
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasOngoingDownload()
    {
        // Only the head entry is checked; entries behind it are ignored even if they are
        // downloading.
        return downloaders.isEmpty() ? false : downloaders.get(0).isDownloading();
    }

    public boolean isEmpty()
    {
        return downloaders.isEmpty();
    }

    public void offer(final FileDownloader fileDownloader)
    {
        downloaders.add(fileDownloader);
    }

    /**
     * Clears the current entries without pausing them, then builds one downloader per record. Each
     * one gets the tag resume_all and the status cached in FileDownloadDatabase.
     */
    public void offerAll(final ArrayList<FileDownloadInfo> fdInfos)
    {
        downloaders.clear();
        for (FileDownloadInfo fileDownloadInfo : fdInfos)
        {
            final int fileStatus = FileDownloadDatabase.getInstance().getFileStatusFromCache(fileDownloadInfo.getFileId());
            downloaders.add(new FileDownloader(//
                    fileDownloadInfo.getFileId(), //
                    fileDownloadInfo.getFileUrl(),//
                    fileDownloadInfo.getFileName(), "resume_all", //
                    fileDownloadInfo.getFileGroup(), //
                    fileDownloadInfo.isOnInternalStorage(), //
                    fileDownloadInfo.getHeaders(), //
                    fileStatus, fileDownloadInfo.getFileThumbnailUrl()//
            ));
        }

    }

    public void pauseAll()
    {
        for (FileDownloader downloader : downloaders)
        {
            downloader.pauseSilent();
        }
        downloaders.clear();
    }

    public FileDownloader peek()
    {
        return downloaders.isEmpty() ? null : downloaders.get(0);
    }

    public void remove(final FileDownloader fileDownloader)
    {
        downloaders.remove(fileDownloader);
    }

    @Override
    public String toString()
    {
        return "Download Queue : " + downloaders;
    }

}
