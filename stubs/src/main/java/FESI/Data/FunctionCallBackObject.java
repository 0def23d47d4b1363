/*
 * Stand-in for FESI's FunctionCallBackObject (see FESI.Data.ESValue): told of each named function
 * an evaluated script defines.
 */
package FESI.Data;

public interface FunctionCallBackObject {
    void setFunction(ConstructedFunctionObject function, String[] argumentNames);
}
