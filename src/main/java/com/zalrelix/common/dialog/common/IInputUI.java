package com.zalrelix.common.dialog.common;

/**
 * Input part of a custom dialog. CommonDialog no longer supports one and refuses any instance; the
 * type stays for the overloads that take it.
 */
public interface IInputUI {
}
