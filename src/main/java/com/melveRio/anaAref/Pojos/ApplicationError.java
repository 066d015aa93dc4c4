/*
 * Pairs an ApplicationErrorType with an optional underlying Throwable. The code, message and
 * severity are read straight from the type's fields, and toString builds the report text that
 * toThrowable wraps.
 */
package com.melveRio.anaAref.Pojos;

public class ApplicationError {

    ApplicationErrorType errorType;
    Throwable externalError;

    public ApplicationError(ApplicationErrorType errorType, Throwable externalError) {
        this.errorType = errorType;
        this.externalError = externalError;
    }

    public String getErrorMessage() {
        return errorType.errorMessage;
    }

    public ApplicationErrorType getErrorType() {
        return errorType;
    }

    public Throwable getExternalError() {
        return externalError;
    }

    public ErrorLevel getSeverity(){return errorType.severity;}

    @Override
    public String toString() {
        // The report gives the code, then the message on its own line. The external error section
        // is added only when externalError is non-null.
        StringBuilder errorMessageBuilder = new StringBuilder();
        errorMessageBuilder.append("code: ");
        errorMessageBuilder.append(errorType.errorCode);
        errorMessageBuilder.append(".\nMessage:\n");
        errorMessageBuilder.append(errorType.errorMessage);
        if (externalError!=null) {
            errorMessageBuilder.append("\nExternal error:\n");
            errorMessageBuilder.append(externalError.toString());
        }
        return errorMessageBuilder.toString();
    }
    
    public Throwable toThrowable() {
        // The new Throwable carries only this text, so the external error appears as its toString
        // and not as a cause or stack trace.
        return new Throwable(this.toString());
    }
}
