/*
 * One district, with its numeric id and its display name; each is null when its key is absent.
 */
package in.zensanex.esanjeevaniopd.model.districtResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One district entry in DistrictResponse.lstModel.
 */
public class LstModel {
    @SerializedName("districtId")
    @Expose
    public Integer districtId;
    @SerializedName("districtName")
    @Expose
    public String districtName;

    public LstModel() {
    }
}
