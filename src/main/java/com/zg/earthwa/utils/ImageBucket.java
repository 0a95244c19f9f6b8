package com.zg.earthwa.utils;

import java.util.List;

public class ImageBucket {
  /**
   * Starts at 0. Nothing shown here keeps it in step with imageList, which stays null until
   * assigned.
   */
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
