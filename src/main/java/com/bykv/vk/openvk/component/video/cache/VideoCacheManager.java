/*
 * Manages a video cache laid out as four subfolders under a root path and trims them when they
 * fill up. Each folder path is built on first request as the root plus a decoded name, created on
 * disk and then cached in its field, so setRootDir must be called before any getter. cleanCache
 * lists all four folders with per-folder limits from VideoCacheConfig and gathers the files still
 * referenced by running cache and preload tasks. It passes each full folder to deleteOldFiles,
 * which removes the oldest files beyond a keep count while sparing those referenced paths.
 */
package com.bykv.vk.openvk.component.video.cache;

import android.os.Build;
import android.text.TextUtils;

import app.protect.text.codec.strings.StringCipher;
import app.protect.text.codec.strings.StringDecoder;

import com.bykv.vk.openvk.component.video.api.cache.CacheApi;
import com.bykv.vk.openvk.component.video.api.cache.CacheFolder;
import com.bykv.vk.openvk.component.video.api.log.VideoLog;
import com.bykv.vk.openvk.component.video.api.model.CacheFileInfo;
import com.bykv.vk.openvk.component.video.core.VideoCacheConfig;
import com.bykv.vk.openvk.component.video.core.cache.VideoCacheTask;
import com.bykv.vk.openvk.component.video.core.cache.preload.PreloadTask;
import com.bykv.vk.openvk.component.video.core.cache.preload.PreloadTaskManager;
import com.bykv.vk.openvk.component.video.core.util.CacheFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoCacheManager
  implements CacheApi
{
  /**
   * Null until getCacheDir first runs; the same pattern holds for playDir, tempDir and videoDir.
   */
  public String cacheDir = null;
  public String cacheDirName = StringCipher.decode(new byte[0], 56);
  public String playDir = null;
  public String playDirName = StringDecoder.decode(new byte[0], 117);
  /**
   * Set by setRootDir; a null root when a getter first runs makes the cached path begin with the
   * text "null".
   */
  public String rootDir = null;
  public String tempDir = null;
  public String tempDirName = StringCipher.decode(new byte[0], 174);
  public String videoDir = null;
  public String videoDirName = StringCipher.decode(new byte[0], 7);
  
  /**
   * The order here is video, cache, play, temp; listFiles gives null for a folder that cannot be
   * listed, and CacheFolder receives that null as it is.
   */
  private List<CacheFolder> listCacheFolders()
  {
    List<CacheFolder> folders = new ArrayList<>();
    File dir = new File(getVideoDir());
    folders.add(new CacheFolder(dir.listFiles(), VideoCacheConfig.getVideoDirMaxFiles()));
    dir = new File(getCacheDir());
    folders.add(new CacheFolder(dir.listFiles(), VideoCacheConfig.getCacheDirMaxFiles()));
    dir = new File(getPlayDir());
    folders.add(new CacheFolder(dir.listFiles(), VideoCacheConfig.getPlayDirMaxFiles()));
    dir = new File(getTempDir());
    folders.add(new CacheFolder(dir.listFiles(), VideoCacheConfig.getTempDirMaxFiles()));
    return folders;
  }
  
  // Paths of files that running tasks still use and must not be deleted
  private Set<String> collectActiveCachePaths()
  {
    Set<String> paths = new HashSet<>();
    // Tasks that are null or have no CacheFileInfo are skipped.
    for (VideoCacheTask task : VideoCacheTask.tasks.values())
    {
      if ((task != null) && (task.getCacheFileInfo() != null))
      {
        CacheFileInfo info = task.getCacheFileInfo();
        // Both the final and the temp file of each task are added as absolute paths, so they match
        // the getAbsolutePath comparison in deleteOldFiles.
        paths.add(CacheFileUtils.getCacheFile(info.getDirPath(), info.getFileName()).getAbsolutePath());
        paths.add(CacheFileUtils.getTempCacheFile(info.getDirPath(), info.getFileName()).getAbsolutePath());
      }
    }
    for (PreloadTask task : PreloadTaskManager.tasks.values())
    {
      if ((task != null) && (task.getCacheFileInfo() != null))
      {
        CacheFileInfo info = task.getCacheFileInfo();
        paths.add(CacheFileUtils.getCacheFile(info.getDirPath(), info.getFileName()).getAbsolutePath());
        paths.add(CacheFileUtils.getTempCacheFile(info.getDirPath(), info.getFileName()).getAbsolutePath());
      }
    }
    return paths;
  }
  
  @Override
  public void setRootDir(String rootDir)
  {
    // Changing the root after a folder getter has run leaves that folder's cached path on the old
    // root.
    this.rootDir = rootDir;
  }
  
  @Override
  public String getVideoDir()
  {
    // Every first call builds and creates the folder, so even a plain lookup has the side effect
    // of mkdirs.
    if (this.videoDir == null)
    {
      this.videoDir = (this.rootDir + File.separator + this.videoDirName);
      File dir = new File(this.videoDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
    }
    return this.videoDir;
  }
  
  @Override
  public String getCacheDir()
  {
    if (this.cacheDir == null)
    {
      this.cacheDir = (this.rootDir + File.separator + this.cacheDirName);
      File dir = new File(this.cacheDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
    }
    return this.cacheDir;
  }
  
  @Override
  public String getTempDir()
  {
    if (this.tempDir == null)
    {
      this.tempDir = (this.rootDir + File.separator + this.tempDirName);
      File dir = new File(this.tempDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
    }
    return this.tempDir;
  }
  
  @Override
  public long getCacheFileSize(CacheFileInfo info)
  {
    // An empty dir path or file name gives 0 without touching the disk; a null info throws a
    // NullPointerException.
    if ((!TextUtils.isEmpty(info.getDirPath())) && (!TextUtils.isEmpty(info.getFileName()))) {
      return CacheFileUtils.getCacheFileLength(info.getDirPath(), info.getFileName());
    }
    return 0L;
  }
  
  @Override
  public boolean hasCacheFile(CacheFileInfo info)
  {
    // Same guard as getCacheFileSize, but here existence is checked with File directly.
    if ((!TextUtils.isEmpty(info.getDirPath())) && (!TextUtils.isEmpty(info.getFileName()))) {
      return new File(info.getDirPath(), info.getFileName()).exists();
    }
    return false;
  }
  
  public String getPlayDir()
  {
    if (this.playDir == null)
    {
      this.playDir = (this.rootDir + File.separator + this.playDirName);
      File dir = new File(this.playDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
    }
    return this.playDir;
  }
  
  // Trims every full cache folder, keeping the newest files and those still in use
  @Override
  public synchronized void cleanCache()
  {
    VideoLog.log(StringDecoder.decode(new byte[0], 24));
    VideoLog.log(this.rootDir);
    List<CacheFolder> folders = listCacheFolders();
    // On SDK versions below 23 the folders are still listed and created, but nothing is deleted.
    if (Build.VERSION.SDK_INT >= 23)
    {
      Set<String> activePaths = null;
      for (CacheFolder folder : folders)
      {
        File[] files = folder.getFiles();
        // A folder is trimmed once its file count reaches its limit, not only when it exceeds it.
        if ((files != null) && (files.length >= folder.getMaxCount()))
        {
          // Active paths are gathered at most once per clean, and only if some folder needs
          // trimming.
          if (activePaths == null) {
            activePaths = collectActiveCachePaths();
          }
          // Example: a limit of 10 with 10 files gives keepCount 8, so the two oldest files are
          // deleted unless in use; a limit of 1 would give -1, which is clamped to 0.
          int keepCount = folder.getMaxCount() - 2;
          if (keepCount < 0) {
            keepCount = 0;
          }
          deleteOldFiles(folder.getFiles(), keepCount, activePaths);
        }
      }
    }
  }
  
  public static void deleteOldFiles(File[] files, int keepCount, Set<String> keepPaths)
  {
    // A negative count deletes nothing.
    if (keepCount < 0) {
      return;
    }
    try
    {
      if ((files != null) && (files.length > keepCount))
      {
        // Arrays.asList is backed by the given array, so the sort also reorders the caller's
        // array.
        List<File> list = Arrays.asList(files);
        // Newest first
        Collections.sort(list, new Comparator<File>()
        {
          @Override
          public int compare(File first, File second)
          {
            // Returning only the sign of the long difference, instead of casting it to int, keeps
            // large time gaps from flipping the order.
            long diff = second.lastModified() - first.lastModified();
            if (diff == 0L) {
              return 0;
            }
            if (diff < 0L) {
              return -1;
            }
            return 1;
          }
        });
        // Only files past the newest keepCount that are not in use are deleted
        for (int i = keepCount; i < list.size(); i++)
        {
          File file = list.get(i);
          // A null keepPaths set deletes nothing at all, and the boolean result of delete is
          // ignored.
          if ((keepPaths != null) && (!keepPaths.contains(file.getAbsolutePath()))) {
            list.get(i).delete();
          }
        }
      }
    }
    catch (Throwable e)
    {
      // Any error is printed and ends this call, so files after the failing one are left in place.
      e.printStackTrace();
    }
  }
}
