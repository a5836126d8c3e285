/*
 * Gson model of the preview template JSON, reading only the mp4 field.
 */
package com.norvarel.allspark.takara.video;

import com.google.gson.annotations.SerializedName;

public class TemplateConfig {
    @SerializedName("mp4")
    public String videoUrl;//视频
}
