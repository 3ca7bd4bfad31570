/*
 * Builds a request body carrying a patient info id, a health id, a care context, a list of
 * prescription ids and a request id. Gson turns it into JSON under the keys in each
 * @SerializedName. Callers use either the full constructor or the empty one plus setters, and
 * nothing checks that a field was set.
 */
package in.zensanex.esanjeevaniopd.model.healthidmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LinkPHRRequestModel {

    @Expose
    @SerializedName("patientinfoId")
    private Integer patientinfoId;
    @Expose
    @SerializedName("healthId")
    private String healthId;
    @Expose
    @SerializedName("careContext")
    private String careContext;
    /**
     * This key starts with a capital P, unlike the others. The list starts empty, so a body built
     * with the empty constructor sends an empty array. Gson by default drops null fields, so a
     * null list would leave the key out.
     */
    @Expose
    @SerializedName("Prescriptions")
    private List<Integer> prescriptions = new ArrayList<Integer>();
    @Expose
    @SerializedName("requestId")
    private String requestId;

    public LinkPHRRequestModel() {
    }

    public LinkPHRRequestModel(Integer patientinfoId, String healthId, String careContext, List<Integer> prescriptions, String requestId) {
        super();
        this.patientinfoId = patientinfoId;
        this.healthId = healthId;
        this.careContext = careContext;
        // Stores the caller's list itself in place of the default empty one, so later edits to
        // that list change the request.
        this.prescriptions = prescriptions;
        this.requestId = requestId;
    }

    public Integer getPatientinfoId() {
        return patientinfoId;
    }

    public void setPatientinfoId(Integer patientinfoId) {
        this.patientinfoId = patientinfoId;
    }

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public String getCareContext() {
        return careContext;
    }

    public void setCareContext(String careContext) {
        this.careContext = careContext;
    }

    /**
     * Returns the live list, so adding to it changes what gets sent.
     */
    public List<Integer> getPrescriptions() {
        return prescriptions;
    }

    public void setPrescriptions(List<Integer> prescriptions) {
        this.prescriptions = prescriptions;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
