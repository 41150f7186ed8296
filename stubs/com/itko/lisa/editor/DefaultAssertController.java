// Stands in for the host test platform's SDK.
package com.itko.lisa.editor;

/**
 * The controller of an assertion: also whether it asserts on true.
 */
public class DefaultAssertController extends Controller {
    private boolean assertTrue = true;

    public boolean isAssertTrue() {
        return assertTrue;
    }

    public void setAssertTrue(boolean assertTrue) {
        this.assertTrue = assertTrue;
    }
}
