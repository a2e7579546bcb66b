/*
 * Checks the Common field validators under Robolectric. check_empty and validate_len trim the text
 * before checking it. When a check fails, it sets an error message on the EditText, and when it
 * passes it clears the error back to null. validateName takes letters (accented ones too), spaces,
 * dots, apostrophes and hyphens, and rejects digits, other symbols and the empty string.
 */
package com.mireto.hostel;

import android.widget.EditText;

import com.mireto.hostel.general.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The field checks every form rests on. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Built on the Robolectric application context, so no activity is needed to run the checks.
     */
    private final Common common = new Common(RuntimeEnvironment.getApplication());

    @Test
    public void fieldChecksTrimAndClearTheirError() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("   ");
        // Three spaces trim to nothing, so the field counts as empty.
        assertFalse(common.check_empty(field, "empty", ""));
        assertEquals("Please fill out this field", field.getError().toString());
        field.setText(" a ");
        assertTrue(common.check_empty(field, "empty", ""));
        assertNull(field.getError());

        // Trimming leaves nine digits, one short of the required "10", so the check fails even
        // though the raw text is eleven characters long.
        field.setText(" 970000000 ");
        // The required length is passed as a string, and the label "mobile number" is put into the
        // error text.
        assertFalse(common.validate_len(field, "10", "mobile number"));
        assertEquals("Please enter valid mobile number", field.getError().toString());
        field.setText("9700000000");
        assertTrue(common.validate_len(field, "10", "mobile number"));
        assertNull(field.getError());
    }

    @Test
    public void namesAreLettersSpacesDotsApostrophesAndHyphens() {
        assertTrue(common.validateName("Anne-Marie O'Neil Jr."));
        // Accented letters count as letters.
        assertTrue(common.validateName("José Müller"));
        assertFalse(common.validateName("Asha1"));
        assertFalse(common.validateName("Asha@Rao"));
        assertFalse(common.validateName(""));
    }
}
