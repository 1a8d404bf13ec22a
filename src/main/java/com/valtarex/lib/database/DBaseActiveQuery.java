package com.valtarex.lib.database;

import java.sql.ResultSet;
import java.sql.Statement;

class DBaseActiveQuery 
{
    String 			queryString;	// the SQL text of the query

    int				queryHandle 	= 0;	// an integer handle to this object referenced by the client
    Statement		statement;
	ResultSet		resultSet 		= null;	    // an opened ResultSet
	String			requestorAddress;
	
	public DBaseActiveQuery( int queryHandle, String queryString, Statement statement, ResultSet resultSet, String requestorAddress )
	{
		this.queryString = queryString;
		this.statement   = statement;
		this.resultSet   = resultSet;
		this.queryHandle = queryHandle;
		this.requestorAddress = requestorAddress;
	}
    public int getQueryHandle()  			{ return queryHandle;    }
    public String getRequestorAddress()  	{ return requestorAddress; }
    public String getQueryString()  		{ return queryString;    }
    public ResultSet getResultSet() 		{ return resultSet;      }
    public Statement getStatement()  		{ return statement;      }
}
