/*
 * An IOException subtype that adds no fields or messages.
 */
package com.elvaro.ncaltfuelfinder;

import java.io.IOException;

public class NoSecondaryStorageException extends IOException { }
