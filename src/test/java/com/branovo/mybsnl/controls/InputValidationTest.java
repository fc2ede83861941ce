package com.branovo.mybsnl.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Late.call;
import static testutil.Late.get;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import testutil.Late;

@RunWith(RobolectricTestRunner.class)
public class InputValidationTest {
    private Context context;

    private Object input(int valueType) throws Exception {
        context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Object input = Late.type("com.branovo.mybsnl.controls.CustomInput").getConstructor(Context.class, AttributeSet.class).newInstance(context, null);
        call(input, "setValueType", new Class<?>[]{int.class}, valueType);
        return input;
    }

    private Object listener() throws Exception {
        Class<?> type = Late.type("com.branovo.mybsnl.controls.CustomInput$ValidationListener");
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }

    private String typed(Object input, String text) throws Exception {
        EditText field = (EditText) get(input, "editText");
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void eachValueTypeKeepsOnlyItsCharacters() throws Exception {
        assertEquals("Ab c", typed(input(4), "Ab c!"));
        assertEquals("ab@c.in", typed(input(5), " a b@c.in"));
        assertEquals("abc1!", typed(input(2), "ab c(1!"));
    }

    @Test
    public void passwordNeedsEightCharactersADigitAndASymbol() throws Exception {
        Object input = input(2);
        Late.set(input, "validationListener", listener());
        call(input, "validatePassword", new Class<?>[]{String.class, boolean.class}, "abcdefg1!", false);
        assertTrue((Boolean) get(input, "valid"));
        call(input, "validatePassword", new Class<?>[]{String.class, boolean.class}, "abcdefgh", false);
        assertFalse((Boolean) get(input, "valid"));
        call(input, "validatePassword", new Class<?>[]{String.class, boolean.class}, "abc1!", false);
        assertFalse((Boolean) get(input, "valid"));
    }

    @Test
    public void mobileNumberNeedsAnAllowedPrefixAndLength() throws Exception {
        Object input = input(1);
        call(input, "startResendTimer", new Class<?>[]{int.class, int.class, String.class, Late.type("com.branovo.mybsnl.controls.CustomInput$ValidationListener")},
                10, 10, "94,98", listener());
        Object validator = get(input, "resendTimer");
        Class<?>[] types = {Context.class, String.class, boolean.class};
        call(validator, "validate", types, context, "9412345678", false);
        assertTrue((Boolean) get(input, "valid"));
        call(validator, "validate", types, context, "8412345678", false);
        assertFalse((Boolean) get(input, "valid"));
        call(validator, "validate", types, context, "941234567", false);
        assertFalse((Boolean) get(input, "valid"));
    }
}
