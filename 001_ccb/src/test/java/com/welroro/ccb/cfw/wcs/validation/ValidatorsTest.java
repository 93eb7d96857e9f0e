/*
 * Takes validators from ValidatorRepository by name and calls them directly, checking the
 * converted value for good input and the nested problem key for bad input. The good and bad inputs
 * come from semicolon-delimited CSV tables. The last test runs one validator through
 * commons-validator to see the same key come out.
 */
package com.welroro.ccb.cfw.wcs.validation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorAction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The validators of CFWValidation.xml, taken from the ValidatorRepository by name: the value a good
 * input converts to and the error key a bad input reports.
 */
class ValidatorsTest {

    private static ValidatorI validator(String pName) {
        // A missing name fails here with the name as the message instead of failing later on a
        // null validator.
        ValidatorI validator = ValidatorRepository.getInstance().getValidator(pName);
        assertNotNull(validator, pName);
        return validator;
    }

    private static String errorKey(Executable pValidation) {
        ValidatorException e = assertThrows(ValidatorException.class, pValidation);
        // Passes for a ValidatorException or a subclass, and returns the key of the exception
        // nested inside it.
        return e.getNestedException().getProblemKey();
    }

    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {
        "integer; 1,234;         1234",
        "long;    42;            42",
        "float;   1,234.5;       1234.5",
        "double;  -0.25;         -0.25",
        "email;   a.b@example.com; a.b@example.com",
        "boolean; TRUE;          true" })
    void goodInputIsConverted(String pName, String pInput, String pExpected) throws Exception {
        // Results are compared as text through String.valueOf. With Locale.US, "1,234" becomes
        // 1234 and "TRUE" becomes true.
        assertEquals(pExpected, String.valueOf(validator(pName).validate(pInput, Locale.US, Boolean.FALSE)));
    }

    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {
        "integer; 12a;        InvalidStringForInteger_Message",
        "long;    x;          InvalidStringForLong_Message",
        "float;   1,23.5;     InvalidStringForFloat_Message",
        "double;  1,2345.0;   InvalidStringForDouble_Message",
        "date;    31.12.2022; InvalidStringForDate_Message",
        "email;   no-at-sign; InvalidStringForEmail_Message" })
    void badInputReportsItsErrorKey(String pName, String pInput, String pKey) {
        // "1,23.5" fails while "1,234.5" passes, so the position of the comma matters.
        assertEquals(pKey, errorKey(() -> validator(pName).validate(pInput, Locale.US, Boolean.FALSE)));
    }

    @Test
    void lenientValidationReturnsNullInsteadOfError() throws Exception {
        // With a true lenient flag, the same bad input returns null instead of throwing.
        assertNull(validator("integer").validate("12a", Locale.US, Boolean.TRUE));
        // The US month/day/year form passes without leniency, unlike the day-first input in the
        // bad-input table.
        assertNotNull(validator("date").validate("12/31/22", Locale.US, Boolean.FALSE));
    }

    /** CFWValidation.xml calls the date-time validator with the value and the lenient flag only. */
    @Test
    void dateTimeValidatorAsConfiguredReportsBadInput() {
        // Hour 25 makes the input invalid, and the failure reports the date key rather than a
        // separate date-time key.
        assertEquals("InvalidStringForDate_Message", errorKey(() -> validator("datetime").validate("31.12.2022 25:00", Boolean.FALSE)));
    }

    @Test
    void formatValidatorMatchesTheWholeValue() throws Exception {
        FormatValidatorI format = (FormatValidatorI) validator("format");
        // The list holds a label, the value, a null and the pattern; on a match the value itself
        // is returned.
        assertEquals("AB12", format.validate(Arrays.asList("label", "AB12", null, "[A-Z]+[0-9]+"), Boolean.FALSE));
        // "xAB12" contains a match for the pattern but is rejected, so the pattern has to cover
        // the whole value.
        assertEquals("InvalidStringForPattern_Message",
            errorKey(() -> format.validate(Arrays.asList("label", "xAB12", null, "[A-Z]+[0-9]+"), Boolean.FALSE)));
    }

    @Test
    void durationValidatorRejectsNonNumericParts() {
        WebValidatorI duration = (WebValidatorI) validator("duration");
        // Kept in a variable so its value slot can be checked after the restricted call, while the
        // strict call gets its own list.
        List<Object> restricted = new ArrayList<Object>(Arrays.asList("label", "1:x:0"));
        assertEquals("InvalidStringForDuration_Message",
            errorKey(() -> duration.validate(null, new ArrayList<Object>(Arrays.asList("label", "1:x:0")), "DURATION", null, Boolean.FALSE)));
        // restricted validation: no error, the field value is cleared
        assertEquals("", assertDoesNotThrow(() -> duration.validate(null, restricted, "DURATION", null, Boolean.TRUE)));
        // The returned empty string is also written back into the caller's list at index 1.
        assertEquals("", restricted.get(1));
    }

    /**
     * The form cache runs the validators through commons-validator, which must hand the CFW
     * exception (with its error key) back to the caller.
     */
    @Test
    void commonsValidatorPassesTheValidatorExceptionOn() {
        ValidatorRepository repository = ValidatorRepository.getInstance();
        // Only the long action is registered, and the field depends on it by name, so validation
        // runs that action alone.
        ValidatorAction action = repository.getValidatorAction("long");
        Map<String, ValidatorAction> actions = new HashMap<String, ValidatorAction>();
        actions.put(action.getName(), action);
        Field field = new Field();
        field.setDepends(action.getName());
        Map<String, Object> parameters = new HashMap<String, Object>();
        // Commons-validator fills the action's method parameters by looking up their class names
        // in this map: the CFW default validator, the String value "4x" and the Boolean lenient
        // flag.
        parameters.put(Validator.VALIDATOR_PARAM, repository.getDefaultValidator());
        parameters.put(String.class.getName(), "4x");
        parameters.put(Boolean.class.getName(), Boolean.FALSE);

        // errorKey demands the CFW ValidatorException itself, so commons-validator has to pass it
        // on unwrapped.
        assertEquals("InvalidStringForLong_Message", errorKey(() -> field.validate(parameters, actions)));
    }
}
