// Stand-in for the app's backend server, for tests and local runs: the consultations the doctors
// hold with patients (from the waiting room, or made directly through the doctor's stand-in
// endpoints), their prescriptions and feedback, and the doctors themselves. Shared by the waiting
// room, prescription and health-ID areas; kept in a State slot, so /stub/reset clears it.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the doctors and consultations of one server state in insertion-ordered maps. The of method
 * builds the instance with doctors copied from the masters' rows. create numbers and stores a
 * consultation, close sets its final status and frees its doctor, and toResponseModel joins a
 * consultation with its patient, institution and doctor into nested maps for the app. Consultation
 * ids come from a per-instance counter, so they are unique only within one instance.
 */
public final class Consultations {

    /** A doctor of the service (a "member" in the app's words). */
    public static final class Doctor {
        /**
         * Key of the doctors map; Consultation.doctorId holds this value to find the doctor again.
         */
        public long memberId;
        public String prefix = "Dr.";
        public String firstName;
        public String middleName = "";
        public String lastName;
        public String registrationNumber;
        public String qualificationName;
        public String specialityName;
        public String signaturePath = "";
        public String imagePath = "";
        public int institutionId;
        /** Online in the doctors' dashboard (counted by the waiting room). */
        public boolean online;
        /** In a consultation now. */
        public Long busyWith;

        /**
         * The middle name brings its own trailing space only when it is non-empty, so "Dr.",
         * "Asha", "", "Rao" gives "Dr. Asha Rao" with no double space; trim drops the leading
         * space when the prefix is empty.
         */
        public String name() {
            return (prefix + " " + firstName + " " + (middleName.isEmpty() ? "" : middleName + " ") + lastName).trim();
        }
    }

    /** One medicine line of a prescription. */
    public static final class Medicine {
        public String rxName;
        public String frequency;
        public String quant;
        public String dosageType;
        public String durationtype;
        public String durationvalue;
    }

    /** The prescription a doctor writes (synced while the consultation runs, final when it closes). */
    public static final class Prescription {
        public List<String> diagnosis = new ArrayList<>();
        public List<String> problems = new ArrayList<>();
        public List<Medicine> medicines = new ArrayList<>();
        public String advice = "";
        public String physicalExamination = "";
        public String additionalAllergy = "";
    }

    public static final String IN_QUEUE = "InQueue";
    public static final String IN_PROCESS = "InProcess";
    public static final String COMPLETED = "Completed";

    public static final class Consultation {
        public long consultationId;
        public int patientInfoId;
        public long doctorId;
        /**
         * Nullable: a consultation made outside a visit passes null here.
         */
        public Integer visitId;
        public int institutionId;
        /**
         * create never changes this, so every new consultation starts InProcess until close sets
         * another status.
         */
        public String status = IN_PROCESS;
        public String createdDate;
        public String closeTime;
        public Prescription prescription;
        /**
         * Null means no feedback yet; toResponseModel then sends a null feedback model.
         */
        public Integer rating;
        public String feedback;
        /** Chat lines in order: {fromId, message, dateSent}. */
        public List<Map<String, Object>> messages = new ArrayList<>();
    }

    public final Map<Long, Doctor> doctors = new LinkedHashMap<>();
    public final Map<Long, Consultation> byId = new LinkedHashMap<>();
    /**
     * The first create gives 5001; a fresh instance starts again from 5001.
     */
    private long seq = 5000;

    /** This area's state in the server's State (created with the doctors of masters.json). */
    public static Consultations of(State state) {
        return state.slot(Consultations.class, () -> {
            Consultations c = new Consultations();
            for (Map<String, Object> row : state.masters.all("doctors")) {
                // Round-tripping the row through JSON maps its loose values onto Doctor's fields;
                // Gson uses the no-argument constructor, so keys missing from the row keep the
                // defaults above, such as the "Dr." prefix. A later row with the same memberId
                // replaces the earlier one.
                Doctor d = Json.GSON.fromJson(Json.GSON.toJson(row), Doctor.class);
                c.doctors.put(d.memberId, d);
            }
            return c;
        });
    }

    public Consultation create(int patientInfoId, long doctorId, int institutionId, Integer visitId) {
        Consultation c = new Consultation();
        // Pre-increment, so the counter always holds the last id handed out.
        c.consultationId = ++seq;
        c.patientInfoId = patientInfoId;
        c.doctorId = doctorId;
        c.institutionId = institutionId;
        c.visitId = visitId;
        c.createdDate = State.now();
        byId.put(c.consultationId, c);
        return c;
    }

    public Consultation get(long consultationId) {
        return byId.get(consultationId);
    }

    /** The patient's consultations, newest first. */
    public List<Consultation> forPatient(int patientInfoId) {
        List<Consultation> out = new ArrayList<>();
        for (Consultation c : byId.values()) {
            if (c.patientInfoId == patientInfoId) {
                // byId iterates in creation order, so inserting at the front reverses it: ids 5001
                // and 5003 come out as [5003, 5001].
                out.add(0, c);
            }
        }
        return out;
    }

    /** Closes the consultation with its final prescription. */
    public void close(Consultation c, String status, Prescription prescription) {
        c.status = status;
        c.closeTime = State.now();
        // A null prescription keeps whatever was synced while the consultation ran.
        if (prescription != null) {
            c.prescription = prescription;
        }
        Doctor d = doctors.get(c.doctorId);
        // Frees the doctor only if busy with this very consultation, so closing an old one does
        // not clear a newer one. The null check must come first, because comparing a null Long
        // with a long would throw when it is unboxed.
        if (d != null && d.busyWith != null && d.busyWith == c.consultationId) {
            d.busyWith = null;
        }
    }

    /**
     * The consultation as the app's SuperConsultationResponseModel reads it (the envelope's model):
     * consultationModel, patientConsultationModel, toInstitutionPrescription, toMembersPrescription,
     * the allergy, diagnosis, message and medicine lists, and consultationFeedBackModel.
     */
    public Map<String, Object> toResponseModel(State state, Consultation c) {
        Patient p = state.patients.get(c.patientInfoId);
        Doctor d = doctors.get(c.doctorId);
        Map<String, Object> inst = state.masters.institution(c.institutionId);
        // An empty Prescription stands in when none was synced, so the lists and strings below
        // read as empty rather than null.
        Prescription rx = c.prescription == null ? new Prescription() : c.prescription;
        Map<String, Object> m = new LinkedHashMap<>();

        Map<String, Object> consultation = new LinkedHashMap<>();
        consultation.put("consultationId", c.consultationId);
        consultation.put("patientInfoId", c.patientInfoId);
        consultation.put("isSmoker", false);
        consultation.put("isDiabetic", false);
        consultation.put("isAlcoholic", false);
        consultation.put("isHypertension", false);
        consultation.put("physicalExamination", rx.physicalExamination);
        consultation.put("additionalAllergy", rx.additionalAllergy);
        consultation.put("additionalMedicine", "");
        consultation.put("additionalProblem", String.join(", ", rx.problems));
        // 2 only for Completed; InProcess, InQueue and any other status passed to close all give
        // 1.
        consultation.put("subStatusId", COMPLETED.equals(c.status) ? 2 : 1);
        m.put("consultationModel", consultation);

        Map<String, Object> patient = new LinkedHashMap<>();
        // An open consultation has no closeTime, so its creation time is sent instead.
        patient.put("closeTime", c.closeTime == null ? c.createdDate : c.closeTime);
        // Without a known patient the map carries only closeTime.
        if (p != null) {
            patient.put("crNumber", p.crNumber);
            patient.put("patientFirstName", p.firstName);
            patient.put("patientMiddleName", p.middleName);
            patient.put("patientLastName", p.lastName);
            patient.put("patientAge", p.age);
            patient.put("patientGenderId", p.genderId);
            patient.put("patientMobile", p.mobile);
            patient.put("patientAddressLine1", p.addressLine1);
            patient.put("patientStateName", p.stateName);
            patient.put("patientDistrictName", p.districtName);
            patient.put("patientPinCode", String.valueOf(p.pincode));
        }
        m.put("patientConsultationModel", patient);

        Map<String, Object> institution = new LinkedHashMap<>();
        if (inst != null) {
            institution.put("institutionTypeId", inst.get("institutionTypeId"));
            institution.put("name", inst.get("name"));
            institution.put("specialityName", inst.get("typeName"));
        }
        // The address keys are always put, even when the institution is missing, with whatever
        // place returns for them.
        Map<String, String> place = state.masters.place(inst);
        institution.put("addressLine1", place.get("addressLine1"));
        institution.put("districtName", place.get("districtName"));
        institution.put("stateName", place.get("stateName"));
        institution.put("pinCode", place.get("pinCode"));
        institution.put("declarationNote", "This prescription was given in an online consultation.");
        m.put("toInstitutionPrescription", institution);

        Map<String, Object> member = new LinkedHashMap<>();
        if (d != null) {
            member.put("memberId", d.memberId);
            member.put("prefix", d.prefix);
            member.put("firstName", d.firstName);
            member.put("middleName", d.middleName);
            member.put("lastName", d.lastName);
            member.put("registrationNumber", d.registrationNumber);
            member.put("signaturePath", d.signaturePath);
            // The doctor's address is sent as empty strings; Doctor has no address fields.
            member.put("addressLine1", "");
            member.put("districtName", "");
            member.put("stateName", "");
        }
        m.put("toMembersPrescription", member);

        List<Map<String, Object>> allergies = new ArrayList<>();
        // Always empty; the prescription's allergy text goes in consultationModel as
        // additionalAllergy instead.
        m.put("lstConsultationAllergyModel", allergies);
        List<Map<String, Object>> diagnosis = new ArrayList<>();
        for (String name : rx.diagnosis) {
            // Map.of rejects null values, so a null diagnosis name makes this throw.
            diagnosis.add(Map.of("name", name));
        }
        m.put("lstConsultationDiagnosisModel", diagnosis);
        // The app reads index 1 of the message list as the advice; index 0 is the complaint.
        List<Map<String, Object>> messages = new ArrayList<>();
        messages.add(Map.of("message", String.join(", ", rx.problems)));
        // advice starts as "" and is passed as it is, so a prescription with no advice still fills
        // index 1.
        messages.add(Map.of("message", rx.advice));
        m.put("lstConsultationMessageModel", messages);
        // The Medicine objects themselves go in, so their field names become the keys when the map
        // is serialised.
        m.put("lstConsultationMedicineModel", rx.medicines);
        if (c.rating != null) {
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("rating", c.rating);
            feedback.put("feedback", c.feedback);
            m.put("consultationFeedBackModel", feedback);
        } else {
            // An unrated consultation maps the key to null rather than leaving it out of the map.
            m.put("consultationFeedBackModel", null);
        }
        return m;
    }
}
