// Stand-in for the app's backend server, for tests and local runs: the patient's prescriptions (the
// closed consultations of Consultations): the list, the preview, the PDF (built with PDFBox), the
// open prescription without login, feedback; and a test endpoint that makes a closed consultation.
package stub.server;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class PrescriptionApi implements Router.Area {
    /** No closed consultation with a prescription answers to the id (or it is not the caller's). */
    static final String PRESCRIPTION_NOT_FOUND = "PrescriptionNotFound";
    /** The consultation already has the patient's rating. */
    static final String FEEDBACK_ALREADY_SAVED = "FeedbackAlreadySaved";
    private static final int CERTIFICATE_TYPE = 4;

    private final State state;

    public PrescriptionApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.getAuth("api/PatientCommon/GetPatientPrescriptions", this::list);
        r.postAuth("api/PatientCommon/PreviewPrescription", this::preview);
        r.postAuth("api/PatientCommon/DownloadPrescription", this::download);
        r.postAuth("api/PatientCommon/SaveConsultationFeedBack", this::feedback);
        r.get("api/PatientCommon/GetPatientConsultation/{id}", this::openPrescription);
        r.get("api/PatientCommon/DownloadOpenPrescription/{id}", this::openDownload);
        r.post("/stub/doctor/closed-consultation", this::createClosed);
    }

    private Consultations consultations() {
        return Consultations.of(state);
    }

    /** A consultation closed with its final prescription. */
    private static boolean isFinal(Consultations.Consultation c) {
        return Consultations.COMPLETED.equals(c.status) && c.prescription != null;
    }

    /** The patients whose prescriptions the logged-in patient sees: the whole household of its mobile. */
    private List<Patient> household(Request req) {
        Patient me = req.patient();
        List<Patient> out = state.household(state.mobileOf(me));
        if (out.isEmpty()) {
            out.add(me);
        }
        return out;
    }

    private static boolean ofHousehold(List<Patient> household, Consultations.Consultation c) {
        for (Patient p : household) {
            if (p.patientInfoId == c.patientInfoId) {
                return true;
            }
        }
        return false;
    }

    /** The final consultation the app names by crNumber and consultationId joined ("270000001001" + "5001"), or null. */
    private Consultations.Consultation byJoinedId(String joined) {
        if (joined == null) {
            return null;
        }
        for (Consultations.Consultation c : consultations().byId.values()) {
            Patient p = state.patients.get(c.patientInfoId);
            if (p != null && isFinal(c) && joined.trim().equals(p.crNumber + c.consultationId)) {
                return c;
            }
        }
        return null;
    }

    /** The caller's final consultation named by the body's ConsultationId (crNumber + consultationId), or null. */
    private Consultations.Consultation mine(Request req) {
        Consultations.Consultation c = byJoinedId(req.str("ConsultationId"));
        return c != null && ofHousehold(household(req), c) ? c : null;
    }

    /** The household's prescriptions, newest first: PatientPrescriptionsReponseModel.lstModel. */
    private Object list(Request req) {
        List<Patient> household = household(req);
        List<Consultations.Consultation> found = new ArrayList<>();
        for (Consultations.Consultation c : consultations().byId.values()) {
            if (isFinal(c) && ofHousehold(household, c)) {
                found.add(0, c);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Consultations.Consultation c : found) {
            Patient p = state.patients.get(c.patientInfoId);
            State.Visit v = c.visitId == null ? null : state.visit(c.visitId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("doctorId", c.doctorId);
            row.put("consultationId", c.consultationId);
            row.put("inTime", c.createdDate);
            row.put("outTime", c.closeTime);
            row.put("statusId", 2);
            row.put("userId", p.patientInfoId);
            row.put("waitingQueueId", c.visitId);
            row.put("stateId", p.stateId);
            row.put("name", p.fullName());
            row.put("crNumber", p.crNumber);
            row.put("age", p.age);
            row.put("genderId", p.genderId);
            row.put("tokenNumber", v == null ? null : v.tokenNumber);
            row.put("queueImage", v == null ? null : v.queueImage);
            row.put("createdDate", c.createdDate);
            rows.add(row);
        }
        return Json.list(rows);
    }

    /** {ConsultationId: crNumber + consultationId}: the consultation as SuperConsultationResponseModel.model. */
    private Object preview(Request req) {
        Consultations.Consultation c = mine(req);
        return c == null ? Json.fail(PRESCRIPTION_NOT_FOUND) : Json.ok().model(consultations().toResponseModel(state, c));
    }

    /** {ConsultationId}: the prescription (or certificate) PDF, Base64 in model. */
    private Object download(Request req) throws IOException {
        Consultations.Consultation c = mine(req);
        return c == null ? Json.fail(PRESCRIPTION_NOT_FOUND) : Json.ok().model(pdfBase64(c));
    }

    /** No login: the final consultation named by crNumber + consultationId in the path. */
    private Object openPrescription(Request req) {
        Consultations.Consultation c = byJoinedId(req.params.get("id"));
        return c == null ? Json.fail(PRESCRIPTION_NOT_FOUND) : Json.ok().model(consultations().toResponseModel(state, c));
    }

    /** No login: its PDF, Base64 in model. */
    private Object openDownload(Request req) throws IOException {
        Consultations.Consultation c = byJoinedId(req.params.get("id"));
        return c == null ? Json.fail(PRESCRIPTION_NOT_FOUND) : Json.ok().model(pdfBase64(c));
    }

    /** {MemberId (the doctor), ConsultationId, Rating 1-5, Feedback}: the patient's rating of a prescription. */
    private Object feedback(Request req) {
        Integer id = req.integer("ConsultationId");
        Consultations.Consultation c = id == null ? null : consultations().get(id);
        if (c == null || !isFinal(c) || !ofHousehold(household(req), c)) {
            return Json.fail(PRESCRIPTION_NOT_FOUND);
        }
        Integer memberId = req.integer("MemberId");
        Integer rating = req.integer("Rating");
        if (memberId == null || memberId != c.doctorId || rating == null || rating < 1 || rating > 5) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        if (c.rating != null) {
            return Json.fail(FEEDBACK_ALREADY_SAVED);
        }
        c.rating = rating;
        c.feedback = req.text("Feedback");
        return Json.ok("FeedbackSaved").model(rating);
    }

    /**
     * Test control: {patientInfoId or mobile (its primary), doctorId, institutionId, diagnosis, problems,
     * medicines [{rxName, frequency, quant, dosageType, durationtype, durationvalue}], advice,
     * physicalExamination}: a consultation closed with that prescription. Doctor and institution
     * default to the patient's institution and a doctor of it.
     */
    private Object createClosed(Request req) {
        Integer pid = req.integer("patientInfoId");
        Patient p = pid != null ? state.patients.get(pid)
                : req.str("mobile") == null ? null : state.primaryByMobile(req.mobile("mobile"));
        if (p == null) {
            return Json.fail(Json.PATIENT_NOT_FOUND);
        }
        Consultations cs = consultations();
        Integer institutionId = req.integer("institutionId");
        Integer doctorId = req.integer("doctorId");
        if (institutionId == null) {
            institutionId = doctorId != null && cs.doctors.containsKey((long) doctorId)
                    ? cs.doctors.get((long) doctorId).institutionId : p.institutionId;
        }
        if (institutionId == null || state.masters.institution(institutionId) == null) {
            return Json.fail(Json.INVALID_INSTITUTION);
        }
        if (doctorId == null) {
            for (Consultations.Doctor d : cs.doctors.values()) {
                if (doctorId == null || d.institutionId == institutionId) {
                    doctorId = (int) d.memberId;
                    if (d.institutionId == institutionId) {
                        break;
                    }
                }
            }
        }
        if (doctorId == null || !cs.doctors.containsKey((long) doctorId)) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        Consultations.Prescription rx = new Consultations.Prescription();
        rx.diagnosis = texts(req.raw("diagnosis"));
        rx.problems = texts(req.raw("problems"));
        for (Object m : req.list("medicines")) {
            rx.medicines.add(medicine(m));
        }
        rx.advice = req.text("advice");
        rx.physicalExamination = req.text("physicalExamination");
        State.Visit v = state.openVisit(p.patientInfoId);
        Consultations.Consultation c = cs.create(p.patientInfoId, doctorId, institutionId, v == null ? null : v.visitId);
        cs.close(c, Consultations.COMPLETED, rx);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("consultationId", c.consultationId);
        out.put("patientInfoId", p.patientInfoId);
        out.put("crNumber", p.crNumber);
        out.put("prescriptionId", p.crNumber + c.consultationId);
        out.put("doctorId", c.doctorId);
        out.put("institutionId", c.institutionId);
        return Json.ok("ConsultationClosed").model(out);
    }

    /** A list of strings, or one comma-separated string, as a list. */
    private static List<String> texts(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof List<?> l) {
            for (Object o : l) {
                String s = Json.text(o);
                if (s != null && !s.isBlank()) {
                    out.add(s.trim());
                }
            }
        } else if (v != null) {
            for (String s : String.valueOf(v).split(",")) {
                if (!s.isBlank()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** A medicine line from {rxName, ...} (keys in any case) or from its name alone. */
    private static Consultations.Medicine medicine(Object o) {
        Consultations.Medicine m = new Consultations.Medicine();
        if (o instanceof Map<?, ?> raw) {
            Map<String, Object> f = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            raw.forEach((k, val) -> f.put(String.valueOf(k), val));
            m.rxName = Json.text(f.get("rxName"));
            m.frequency = Json.text(f.get("frequency"));
            m.quant = Json.text(f.get("quant"));
            m.dosageType = Json.text(f.get("dosageType"));
            m.durationtype = Json.text(f.get("durationtype"));
            m.durationvalue = Json.text(f.get("durationvalue"));
        } else {
            m.rxName = Json.text(o);
        }
        return m;
    }

    // ---- the PDF ------------------------------------------------------------------------------

    private String pdfBase64(Consultations.Consultation c) throws IOException {
        return Base64.getEncoder().encodeToString(pdf(c));
    }

    /** The prescription (or, for an eCertificate institution, the certificate) as a one-or-more page A4 PDF. */
    byte[] pdf(Consultations.Consultation c) throws IOException {
        Patient p = state.patients.get(c.patientInfoId);
        Consultations.Doctor d = consultations().doctors.get(c.doctorId);
        Map<String, Object> inst = state.masters.institution(c.institutionId);
        boolean certificate = inst != null && Integer.valueOf(CERTIFICATE_TYPE).equals(Json.integer(inst.get("institutionTypeId")));
        Consultations.Prescription rx = c.prescription;
        try (PDDocument doc = new PDDocument()) {
            doc.getDocumentInformation().setTitle((certificate ? "Certificate " : "Prescription ") + c.consultationId);
            doc.getDocumentInformation().setCreator("OPD stand-in server");
            Page page = new Page(doc);
            page.line(true, 14, inst == null ? "" : Json.text(inst.get("name")));
            Map<String, String> place = state.masters.place(inst);
            page.line(false, 10, String.join(", ", nonBlank(place.get("addressLine1"), place.get("districtName"),
                    place.get("stateName"), place.get("pinCode"))));
            page.gap();
            page.line(true, 13, certificate ? "eCERTIFICATE" : "PRESCRIPTION");
            page.line(false, 10, (certificate ? "Certificate No.: " : "Consultation ID: ") + c.consultationId);
            page.line(false, 10, "Date: " + (c.closeTime == null ? c.createdDate : c.closeTime).replace('T', ' '));
            page.line(false, 10, "Patient ID: " + p.crNumber);
            page.line(false, 10, "Patient: " + p.fullName() + ", " + p.age + " years" + (p.genderName.isBlank() ? "" : "/" + p.genderName));
            page.line(false, 10, "Mobile: " + state.mobileOf(p));
            page.line(false, 10, "Address: " + String.join(", ", nonBlank(p.addressLine1, p.districtName, p.stateName,
                    p.pincode == null || p.pincode <= 0 ? "" : String.valueOf(p.pincode))));
            page.gap();
            section(page, "Complaints", rx.problems);
            section(page, "Examination", rx.physicalExamination.isBlank() ? List.of() : List.of(rx.physicalExamination));
            section(page, "Diagnosis", rx.diagnosis);
            if (!rx.medicines.isEmpty()) {
                page.line(true, 11, "Medicines");
                int n = 1;
                for (Consultations.Medicine m : rx.medicines) {
                    page.line(false, 10, n++ + ". " + String.join(", ", nonBlank(m.rxName, m.frequency, m.quant, m.dosageType,
                            String.join(" ", nonBlank(m.durationvalue, m.durationtype)))));
                }
                page.gap();
            }
            section(page, "Advice", rx.advice.isBlank() ? List.of() : List.of(rx.advice));
            if (d != null) {
                page.gap();
                page.line(true, 11, d.name());
                page.line(false, 10, "Registration Number: " + d.registrationNumber);
                page.line(false, 10, d.qualificationName == null ? "" : d.qualificationName);
            }
            page.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static void section(Page page, String title, List<String> lines) throws IOException {
        if (lines.isEmpty()) {
            return;
        }
        page.line(true, 11, title);
        for (String l : lines) {
            page.line(false, 10, l);
        }
        page.gap();
    }

    private static List<String> nonBlank(String... parts) {
        List<String> out = new ArrayList<>();
        for (String s : parts) {
            if (s != null && !s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** Writes lines top-down, wrapping long ones and starting new A4 pages as needed. */
    private static final class Page {
        private static final float MARGIN = 50;
        private final PDDocument doc;
        private final PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        private final PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        private PDPageContentStream stream;
        private float y;

        Page(PDDocument doc) throws IOException {
            this.doc = doc;
            next();
        }

        private void next() throws IOException {
            if (stream != null) {
                stream.close();
            }
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            stream = new PDPageContentStream(doc, page);
            y = PDRectangle.A4.getHeight() - MARGIN;
        }

        void gap() {
            y -= 8;
        }

        void line(boolean strong, float size, String text) throws IOException {
            PDType1Font font = strong ? bold : regular;
            float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
            StringBuilder current = new StringBuilder();
            for (String word : printable(text).split(" ")) {
                String candidate = current.length() == 0 ? word : current + " " + word;
                if (current.length() > 0 && font.getStringWidth(candidate) / 1000 * size > width) {
                    show(font, size, current.toString());
                    current = new StringBuilder(word);
                } else {
                    current = new StringBuilder(candidate);
                }
            }
            show(font, size, current.toString());
        }

        private void show(PDType1Font font, float size, String text) throws IOException {
            if (y - size < MARGIN) {
                next();
            }
            y -= size * 1.4f;
            stream.beginText();
            stream.setFont(font, size);
            stream.newLineAtOffset(MARGIN, y);
            stream.showText(text);
            stream.endText();
        }

        void close() throws IOException {
            stream.close();
        }

        /** The standard fonts encode WinAnsi only: other characters become '?'. */
        private static String printable(String s) {
            StringBuilder b = new StringBuilder();
            for (char ch : (s == null ? "" : s).toCharArray()) {
                b.append(ch >= 32 && ch < 127 ? ch : Character.isWhitespace(ch) ? ' ' : '?');
            }
            return b.toString();
        }
    }
}
