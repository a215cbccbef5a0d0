// Stand-in for the Nuwa hot-fix marker class (cn.jiajixin.nuwa.Hack), outside code.
// The app's classes only reference it (System.out.println(Hack.class)) behind a read-only flag that is off.
package cn.jiajixin.nuwa;

public class Hack {
}
