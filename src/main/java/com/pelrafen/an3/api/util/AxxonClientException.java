/*
 * Unchecked exception for client-side API failures; its four constructors pass message and cause
 * straight to RuntimeException.
 */
package com.pelrafen.an3.api.util;

public class AxxonClientException extends RuntimeException {
     public AxxonClientException(){
        super();
    };

     public AxxonClientException(String message){
        super(message);
    };

     public AxxonClientException(String message, Throwable cause){
        super(message, cause);
    };

     public AxxonClientException(Throwable cause){
        super(cause);
    };

}
