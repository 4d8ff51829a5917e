package com.lemon.is;

/**
 * Declares no members; code here reads resources through com.lemon.is.R.
 */
public final class R$id {
}
