/*
 * RxJava function that maps each Permission to its name. The constructor argument is accepted but
 * not stored.
 */
package unnamed;

import com.tbruyelle.rxpermissions3.Permission;

import io.reactivex.rxjava3.functions.Function;

public class PermissionNameMapper implements Function {
    public PermissionNameMapper(Permission permission) {
    }

    @Override
    public Object apply(Object obj) throws Throwable {
        return ((Permission) obj).name;
    }
}
