/*
 * Holds the last reported download state of one asset pack under its pack name: bytes downloaded
 * and total, whether it finished, and whether any state has arrived yet. print writes each field
 * as its own line under the "[ddt_log]" tag.
 */
package com.games.ddt.startup;

import android.util.Log;

class AabData {
   public long bytes;
   public boolean isFinishDown;
   public boolean isReturnState;
   public String packName;
   public long totalBytes;

   /**
    * A new record starts with no state received, not finished and both byte counts at zero, so
    * summing it into a total adds nothing.
    */
   public AabData(String packName) {
      this.packName = packName;
      this.isReturnState = false;
      this.isFinishDown = false;
      this.totalBytes = 0L;
      this.bytes = 0L;
   }

   public void print() {
      StringBuilder packNameLine = new StringBuilder();
      packNameLine.append("AabData packName=");
      packNameLine.append(this.packName);
      Log.d("[ddt_log]", packNameLine.toString());
      StringBuilder returnStateLine = new StringBuilder();
      returnStateLine.append("AabData isReturnState=");
      returnStateLine.append(this.isReturnState);
      Log.d("[ddt_log]", returnStateLine.toString());
      StringBuilder finishDownLine = new StringBuilder();
      finishDownLine.append("AabData isFinishDown=");
      finishDownLine.append(this.isFinishDown);
      Log.d("[ddt_log]", finishDownLine.toString());
      StringBuilder totalBytesLine = new StringBuilder();
      totalBytesLine.append("AabData totalBytes=");
      totalBytesLine.append(this.totalBytes);
      Log.d("[ddt_log]", totalBytesLine.toString());
      StringBuilder bytesLine = new StringBuilder();
      bytesLine.append("AabData bytes=");
      bytesLine.append(this.bytes);
      Log.d("[ddt_log]", bytesLine.toString());
   }
}
