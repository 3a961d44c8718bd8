/*
 * Immutable holder for one uploaded photo's id, time, remark and image path strings.
 */
package com.jalritor.pondylubricants.DataDto;

public class UploadPhotoData {
    private String Time,Id,Remark,Img_Path;

    /**
     * The id comes before the time in the arguments, the reverse of the field list.
     */
    public UploadPhotoData(String id,String time,String remark, String img_path){
        Id = id;
        Time=time;
        Remark=remark;
        Img_Path=img_path;

    }
    public String getPhotoId(){
        return Id;
    }
    public String getPhotoTime(){
        return Time;
    }
    public String getRemark(){
        return Remark;
    }
    public String getImgPath(){
        return Img_Path;
    }

}
