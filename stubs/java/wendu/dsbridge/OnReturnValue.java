// Stand-in for DSBridge's OnReturnValue (wendu.dsbridge), which is not served by any registry.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
