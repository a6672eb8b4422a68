/*
 * Checks how PromiseHolder builds the map it resolves: put adds keys or merges an EsMap,
 * singleData replaces the data, code and message set their fields, and the two sends resolve with
 * success true or false.
 */
package dradelor.sdk.plugin.v2;

import static org.junit.Assert.assertEquals;

import dradelor.sdk.support.args.EsMap;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PromiseHolderTest {
    private final List<Object> answers = new ArrayList<>();

    @Test
    public void putStoresTheMessageOfAValueThatEsMapCannotHold() {
        EsMap more = new EsMap();
        more.pushString("b", "x");
        // Object is not a type that EsMap accepts, so the value stored under c becomes the
        // rejection message instead of the call failing.
        PromiseHolder.create(answers::add).put("a", 1).put(more).put("c", new Object()).sendSuccess();
        assertEquals("[{code=0, message=, data={a=1, b=x, c=unsupported value type: java.lang.Object}, success=true}]",
                answers.toString());
    }

    @Test
    public void singleDataReplacesTheData() {
        PromiseHolder.create(answers::add).put("a", 1).singleData("x").code(2).message("m").sendFailed();
        assertEquals("[{code=2, message=m, data=x, success=false}]", answers.toString());
    }

    @Test
    public void withoutAPromiseNothingIsSent() {
        // With no promise given, both sends must return without throwing; the test passes by not
        // failing.
        PromiseHolder.create().sendSuccess();
        PromiseHolder.create().sendFailed();
    }
}
