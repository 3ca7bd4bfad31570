/*
 * Drives the OPD choice from the home screen through LoginCheckOPD, picking state, speciality OPD,
 * speciality and institution by value. It then checks the choice the app saved to preferences as
 * JSON before it opened the mobile confirmation screen.
 */
package in.zensanex.esanjeevaniopd.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.LoginActivityConfirmStateOPD;
import in.zensanex.esanjeevaniopd.activities.LoginCheckOPD;
import in.zensanex.esanjeevaniopd.model.SelectedOPDFlowModel;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/** Choosing the OPD (state, OPD type, speciality, institution) from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooseOpdTest {

    @Before
    public void cleanServer() {
        // Clears the server state so the state, speciality and institution lists load the same way
        // in every run.
        Reg.reset();
    }

    @Test
    public void specialityOpdChoiceIsStoredAndOpensMobileCheck() {
        Reg.home().findViewById(R.id.btn_next).performClick();
        LoginCheckOPD check = Screens.follow(LoginCheckOPD.class, Reg.WAIT);
        Reg.select(check, R.id.sp_state_checkopd, "27");
        // The speciality radio button has to be checked before the speciality is chosen, so the
        // speciality spinner is filled before Reg.select looks for value "3".
        Reg.click(check, R.id.radio_speciality_opd);
        Reg.select(check, R.id.sp_speciality, "3");
        Reg.select(check, R.id.sp_hosp_dept_clinic, "273");
        Reg.click(check, R.id.btn_verify_mobile_for_selected_state);

        LoginActivityConfirmStateOPD confirm = Reg.next(check, LoginActivityConfirmStateOPD.class);
        // The choice is stored as JSON under the key "SelectedOPDFlowModel"; reading it back
        // proves the selection was saved before the next screen opened.
        SelectedOPDFlowModel chosen = new Gson().fromJson(
                new SPreferences().getData(confirm, "SelectedOPDFlowModel"), SelectedOPDFlowModel.class);
        // Each Integer getter is unboxed by the cast, so a field the app left unset fails here
        // with a NullPointerException rather than a mismatch.
        assertEquals(27, (int) chosen.getStateID());
        assertTrue(chosen.getSpecialityOpd());
        assertEquals(3, (int) chosen.getSpecialityID());
        assertEquals(273, (int) chosen.getSelectedHospDeptClinicModel().getInstitutionId());
        assertEquals(1, (int) chosen.getRegistration_Type_Id());
    }
}
