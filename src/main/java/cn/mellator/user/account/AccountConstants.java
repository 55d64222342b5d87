/*
 * Declares an empty final class with no fields or methods.
 */
package cn.mellator.user.account;

public final class AccountConstants {
}
