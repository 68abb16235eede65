package com.zalrelix.common.dialog.common;

/**
 * Verifier for the input part of a custom dialog. CommonDialog refuses any instance; the type
 * stays for the overloads that take it.
 */
public interface IInputVerifier {
}
